package pelmetro;

import app.belvaro.LowerBodyCover;
import app.belvaro.SpfLevel;
import app.belvaro.UpperBodyCover;
import app.belvaro.UserProfile;

import logging.core.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

/**
 * Tracks UV dose (MJ/m2) and IU over a session of up to 7,200,000 ms (2 h). It projects when the
 * dose will reach the skin type's MED and the vitamin D target. Listeners are called while the
 * instance lock is held.
 */
public class PelmeTroTracker
{
    private final Dose dose;
    private final ThresholdTimes thresholds;
    private final Clock clock;
    private boolean started;
    private long lastUpdateMillis;
    private long startMillis;
    private long elapsedMillis;
    private long sessionMillis;
    private UserProfile profile;
    private double uvIndex;
    private Set<Listener> listeners;
    static final PeriodFormatter durationFormatter;
    
    public PelmeTroTracker(final Clock clock) {
        super();
        this.profile = new UserProfile();
        this.uvIndex = 0.0;
        this.listeners = new HashSet<Listener>();
        this.dose = new Dose();
        this.thresholds = new ThresholdTimes();
        // -1 marks "no update yet"; isIdle depends on it, and start() opens a new session then.
        this.lastUpdateMillis = -1L;
        this.startMillis = -1L;
        this.clock = clock;
    }
    
    private void recomputeProjection() {
        if (this.profile == null) {
            return;
        }
        // With no UV both thresholds become Long.MIN_VALUE, so hasThresholdTimes() is false.
        if (this.uvIndex == 0.0) {
            this.thresholds.markUnreached();
            return;
        }
        this.thresholds.reset();
        // The simulation runs on a copy starting at the current dose and session offset. The real
        // dose is untouched, and the results are milliseconds from now.
        final Dose clone = new Dose(this.dose);
        final double scaleUvIndex = scaleUvIndex(this.uvIndex);
        final double spfValue = this.profile.getSpf().getSpfValue();
        final long sessionMillis = this.sessionMillis;
        final double n = scaleUvIndex;
        final double iuRate = this.computeIuRate(n);
        long n2 = 0L;
        boolean b = false;
        boolean b2 = false;
        // Simulate in one-second steps until both thresholds are reached. With no IU gained per
        // second (from age 87 on) the vitamin D target is never reached: Long.MAX_VALUE.
        while (!b || (!b2 && iuRate > 0.0)) {
            final long calculationStepMillis = 1000L;
            // n is dose per second. UVI 8 scales to 0.2, added per step before dividing by the SPF
            // factor.
            final double pelmeTro = n / 1000.0 * calculationStepMillis;
            final double n3 = iuRate / 1000.0 * calculationStepMillis;
            final double n4 = spfValue;
            accumulateDose(clone, n4, pelmeTro, n3, sessionMillis + n2, calculationStepMillis);
            n2 += calculationStepMillis;
            if (!b && clone.mjPerM2 >= this.profile.getSkinType().getBaseValue()) {
                this.thresholds.firstThresholdMillis = n2;
                b = true;
            }
            if (!b2 && clone.iu >= this.profile.getVitdTarget()) {
                this.thresholds.secondThresholdMillis = n2;
                b2 = true;
            }
        }
        if (!b2) {
            this.thresholds.secondThresholdMillis = Long.MAX_VALUE;
        }
        this.notifyCalculated();
    }
    
    public synchronized void setProfile(final UserProfile profile, final boolean b) {
        final boolean profileChanged = this.profileChanged(profile);
        // An SPF change, or b, restarts the session, because SPF strength depends on time since
        // session start. Other profile changes only recompute the projection.
        final boolean b2 = this.profile == null || this.profile.getSpf() != profile.getSpf();
        if (profileChanged) {
            // Time so far is charged at the old profile before it is replaced.
            this.accumulate();
        }
        this.profile = new UserProfile(profile);
        if (b2 || b) {
            this.beginSession(true);
        }
        else if (profileChanged) {
            this.recomputeProjection();
        }
    }
    
    public synchronized void reset() {
        // Stopped as well: a running tracker with no last update would charge the time since 1970.
        this.started = false;
        this.elapsedMillis = 0L;
        this.lastUpdateMillis = -1L;
        this.startMillis = -1L;
        this.sessionMillis = 0L;
        this.dose.reset();
        this.recomputeProjection();
        this.notifyReset();
        this.notifyUpdated();
    }
    
    public synchronized double getDoseMjPerM2() {
        return this.dose.mjPerM2;
    }
    
    public synchronized double getDoseIu() {
        return this.dose.iu;
    }
    
    public synchronized long getElapsedMillis() {
        return this.elapsedMillis;
    }
    
    public double getMedFraction() {
        synchronized (this) {
            return this.dose.mjPerM2 / this.profile.getSkinType().getBaseValue();
        }
    }
    
    public double getIuFraction() {
        synchronized (this) {
            return this.dose.iu / this.profile.getVitdTarget();
        }
    }
    
    public synchronized long getRemainingMillis() {
        // Negative once the session runs past two hours.
        return 7200000L - this.sessionMillis;
    }
    
    public synchronized long getFirstThresholdMillis() {
        return this.thresholds.firstThresholdMillis;
    }
    
    public double getRemainingIu() {
        synchronized (this) {
            return this.profile.getVitdTarget() - this.dose.iu;
        }
    }
    
    public synchronized long getSecondThresholdMillis() {
        return this.thresholds.secondThresholdMillis;
    }
    
    public synchronized SpfLevel getSpf() {
        return this.profile.getSpf();
    }
    
    public synchronized boolean hasSpf() {
        return this.getSpf() != SpfLevel.spfNone;
    }
    
    public synchronized boolean isIdle() {
        return this.lastUpdateMillis < 0L;
    }
    
    public synchronized boolean isStarted() {
        return this.started;
    }
    
    public synchronized void start() {
        if (this.started) {
            return;
        }
        if (this.isIdle()) {
            this.beginSession(false);
        }
        // Resuming from now means time spent stopped adds no dose.
        this.lastUpdateMillis = this.clock.now();
        this.notifyReset();
        this.started = true;
        this.notifyUpdated();
    }
    
    public synchronized void stop() {
        if (!this.started) {
            return;
        }
        // Must run while still started; accumulate() does nothing otherwise.
        this.accumulate();
        this.started = false;
        this.notifyUpdated();
    }
    
    protected void notifyReset() {
        for (final Listener listener : this.listeners) {
            listener.onReset(this);
        }
    }
    
    protected void notifyCalculated() {
        for (final Listener listener : this.listeners) {
            listener.onCalculated(this);
        }
    }
    
    protected void notifyStarted() {
        for (final Listener listener : this.listeners) {
            listener.onStarted(this);
        }
    }
    
    @Override
    public String toString() {
        return this.dose.toString() + ", " + this.thresholds.toString() + ", " + PelmeTroTracker.durationFormatter.print(Period.seconds((int)((7200000L - this.sessionMillis) / 1000L)).normalizedStandard());
    }
    
    protected void notifyUpdated() {
        final Iterator<Listener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onUpdated(this);
        }
    }
    
    public void accumulate() {
        synchronized (this) {
            if (!this.started) {
                return;
            }
            if (this.profile == null) {
                throw new IllegalStateException("No profile set.");
            }
            if (this.uvIndex == 0.0) {
                // No dose, but the time is used up, so a later, higher index does not charge it.
                this.lastUpdateMillis = this.clock.now();
                return;
            }
            final long now = this.clock.now();
            final long calculationStepMillis = now - this.lastUpdateMillis;
            // Short intervals return without moving lastUpdateMillis, so they carry into the next
            // call.
            if (calculationStepMillis < 500L) {
                return;
            }
            this.elapsedMillis += calculationStepMillis;
            this.lastUpdateMillis = now;
            final double n = scaleUvIndex(this.uvIndex);
            final double uv1 = n * (calculationStepMillis / 1000.0);
            final double d = this.computeIuRate(n);
            final double vd1 = d * (calculationStepMillis / 1000.0);
            final double a = this.profile.getSpf().getSpfValue();
            // Session time becomes now - startMillis and includes stopped periods, while
            // elapsedMillis counts only running time. Dose steps begin at the old offset n3.
            final long n2 = now - this.startMillis - this.sessionMillis;
            final long n3 = this.sessionMillis;
            this.sessionMillis += n2;
            // Integrate in one-second steps; the last step covers the remainder
            long n5;
            for (n5 = 0L; n5 + 1000L < calculationStepMillis; n5 += 1000L) {
                final int n7 = 1000;
                final double pelmeTro = uv1 / calculationStepMillis * n7;
                final double n8 = vd1 / calculationStepMillis * n7;
                accumulateDose(this.dose, a, pelmeTro, n8, n3 + n5, n7);
            }
            // A 2500 ms interval gives two 1000 ms steps and a 500 ms remainder. Exactly 1000 ms
            // gives one remainder step of 1000.
            final long n6 = calculationStepMillis - n5;
            final double pelmeTro2 = uv1 / calculationStepMillis * n6;
            final double n10 = vd1 / calculationStepMillis * n6;
            accumulateDose(this.dose, a, pelmeTro2, n10, n3 + n5, n6);
            // Thresholds are relative to now, so they shrink by the step and go below zero once
            // passed. A UV index of 0 returns earlier, so the MIN_VALUE marker is never
            // decremented.
            this.thresholds.firstThresholdMillis -= calculationStepMillis;
            this.thresholds.secondThresholdMillis -= calculationStepMillis;
            this.notifyReset();
        }
    }
    
    private double computeIuRate(final double n) {
        // IU per second at scaled index n, the product of the factors below.
        return uvIndexFactor(n) * 1.0 * 4843.75 * this.profile.getSkinType().getDoseFactor() * transmission(this.profile.getUpperCover(), this.profile.getLowerCover()) * ageFactor(this.profile.getAge()) * bodySurfaceFactor(this.profile.getWeightValue(), this.profile.getHeight());
    }
    
    private void beginSession(final boolean b) {
        // Only session time restarts; the accumulated dose is kept.
        this.startMillis = this.clock.now();
        this.sessionMillis = 0L;
        this.notifyStarted();
        if (b) {
            this.recomputeProjection();
        }
    }
    
    public PelmeTroTracker() {
        this(new SystemClock());
    }
    
    private boolean profileChanged(final UserProfile userProfile) {
        return this.profile == null || this.profile.getGender() != userProfile.getGender() || this.profile.getVitdTarget() != userProfile.getVitdTarget() || this.profile.getSpf() != userProfile.getSpf() || this.profile.getAge() != userProfile.getAge() || this.profile.getWeightValue() != userProfile.getWeightValue() || this.profile.getHeight() != userProfile.getHeight() || this.profile.getSkinType() != userProfile.getSkinType() || this.profile.getLowerCover() != userProfile.getLowerCover() || this.profile.getUpperCover() != userProfile.getUpperCover();
    }
    
    public synchronized void setUvIndex(final double n) {
        if (n < 0.0) {
            throw new IllegalArgumentException("Negative UVI.");
        }
        // An equal value returns early. Otherwise time so far is charged at the old index first.
        if (this.uvIndex == n) {
            return;
        }
        this.accumulate();
        this.uvIndex = n;
        this.recomputeProjection();
    }
    
    /**
     * Divides both doses by the mean SPF factor over session time [n4, n4 + n5] ms. A NaN result
     * is logged, not rejected.
     */
    private static void accumulateDose(final Dose dose, final double n, final double n2, final double n3, final long n4, final long n5) {
        final double n6 = n;
        final double averageDoseFactor = averageDoseFactor(n4, n4 + n5, n6);
        dose.mjPerM2 += n2 / averageDoseFactor;
        dose.iu += n3 / averageDoseFactor;
        if (Double.isNaN(dose.mjPerM2) || Double.isNaN(dose.iu)) {
            Logger.warn("NAN: spf=%f eSpf=%f uv1=%f vd1=%f start=%d elapsed=%d", n6, averageDoseFactor, n2, n3, n4, n5);
        }
    }
    
    public synchronized boolean hasThresholdTimes() {
        return this.thresholds.isReached();
    }
    
    /**
     * SPF strength falls linearly from b at session start to 1 at two hours, then stays 1. The
     * result is its mean over [n, n2]. SPF 30 over 0 to 1000 ms averages (30 + 29.99597) / 2 =
     * 29.998.
     */
    private static double averageDoseFactor(final long n, final long n2, final double b) {
        if (b == 1.0) {
            return 1.0;
        }
        if (n >= 7200000L) {
            return 1.0;
        }
        // Reached only after the SPF 1 and past-two-hours shortcuts, which return 1 even for
        // negative starts.
        if (n < 0L) {
            throw new IllegalArgumentException("Start time must be greater than or equal to zero.");
        }
        final long n3 = n2 - n;
        final double doseFactorAt = doseFactorAt(n, b);
        double n4;
        if (n2 < 7200000L) {
            n4 = (doseFactorAt + doseFactorAt(n2, b)) / 2.0;
        }
        else {
            final double n5 = 2.0;
            final double n6 = n5;
            final double n7 = doseFactorAt;
            final double n8 = 7200000L - n;
            final double n9 = 1.0;
            // An interval crossing two hours averages the fading part, then weighs the rest at 1.
            n4 = ((n7 + 1.0) / n6 * n8 + n9 * (n2 - 7200000L)) / n3;
        }
        return n4;
    }
    
    private static double doseFactorAt(final long l, final double n) {
        final double n2 = l;
        final double n3 = 7200000L;
        final double n4 = n2;
        final double n5 = 1.0 - n;
        final double n6 = n4;
        return n * 1.0 + n5 * n6 / n3;
    }
    
    private static double bodySurfaceFactor(final int heightCm, final int weightKg) {
        // Body surface area (DuBois) relative to 1.7 m2.
        return 0.20247 * Math.pow(heightCm / 100.0, 0.725) * Math.pow(weightKg, 0.425) / 1.7;
    }
    
    private static double ageFactor(final int age) {
        double factor = 1.0;
        if (age > 20) {
            // Lowers the result by 1.5% per year above 20: age 60 gives 0.4, and from 87 on 0.
            factor += -0.015 * (age - 20);
        }
        return Math.max(0.0, factor);
    }
    
    private static double transmission(final UpperBodyCover upperBodyCover, final LowerBodyCover lowerBodyCover) {
        // Coverages are percentages; 30 plus 40 leaves 0.3 of skin exposed.
        return (100.0 - (lowerBodyCover.getCoverage() + upperBodyCover.getCoverage())) / 100.0;
    }
    
    public synchronized void addListener(final Listener listener) {
        this.listeners.add(listener);
        // A new listener gets current state at once. The HashSet registers an equal listener once,
        // and notification order is unspecified.
        listener.onReset(this);
        listener.onCalculated(this);
    }
    
    private static double uvIndexFactor(final double n) {
        return n * 0.5 / 100.0;
    }
    
    private static double scaleUvIndex(final double n) {
        return n * 0.025;
    }
    
    static {
        durationFormatter = new PeriodFormatterBuilder().appendHours().appendSeparator(":").appendMinutes().appendSeparator(":").appendSeconds().toFormatter();
    }
    
    private static class Dose
    {
        public double mjPerM2;
        public double iu;
        
        public Dose() {
            super();
        }
        
        public Dose(final Dose dose) {
            super();
            this.mjPerM2 = dose.mjPerM2;
            this.iu = dose.iu;
        }
        
        public void reset() {
            this.mjPerM2 = 0.0;
            this.iu = 0.0;
        }
        
        @Override
        public String toString() {
            return String.format(Locale.US, "[%.2f MJ/m2, %.2f IU]", this.mjPerM2, this.iu);
        }
    }
    
    public interface Listener
    {
        void onStarted(final PelmeTroTracker p0);
        
        void onUpdated(final PelmeTroTracker p0);
        
        void onCalculated(final PelmeTroTracker p0);
        
        void onReset(final PelmeTroTracker p0);
    }
    
    private static class ThresholdTimes
    {
        public long firstThresholdMillis;
        public long secondThresholdMillis;
        
        public ThresholdTimes() {
            super();
        }
        
        public void reset() {
            // Zero start values, filled in by the projection loop.
            this.firstThresholdMillis = 0L;
            this.secondThresholdMillis = 0L;
        }
        
        public void markUnreached() {
            this.firstThresholdMillis = Long.MIN_VALUE;
            this.secondThresholdMillis = Long.MIN_VALUE;
        }
        
        public boolean isReached() {
            return this.firstThresholdMillis > Long.MIN_VALUE && this.secondThresholdMillis > Long.MIN_VALUE;
        }
        
        @Override
        public String toString() {
            // Times are truncated to whole seconds before formatting.
            return String.format(Locale.US, "[%s, %s]", PelmeTroTracker.durationFormatter.print(Period.seconds((int)(this.firstThresholdMillis / 1000L)).normalizedStandard()), PelmeTroTracker.durationFormatter.print(Period.seconds((int)(this.secondThresholdMillis / 1000L)).normalizedStandard()));
        }
    }
}
