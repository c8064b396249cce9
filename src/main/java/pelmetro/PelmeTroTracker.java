/*
 * Accumulates a UV dose in MJ/m2 and a vitamin D amount in IU over clock time, from the current UV
 * index and a user profile (skin type, covers, age, height, weight and SPF). While the tracker is
 * started, each accumulate call charges the time since the last charge in one-second slices, and
 * each slice is divided by the mean SPF factor, which decays linearly to 1 over a two-hour
 * session. recomputeProjection runs the same per-second model forward on a copy of the dose to
 * predict how long until the skin type's base value and the vitamin D target are reached, and
 * accumulate then counts those times down. setProfile and setUvIndex charge elapsed time under the
 * old settings before applying new ones. Every public method except toString holds the tracker's
 * lock, and the tracker calls listeners while holding it.
 */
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

public class PelmeTroTracker
{
    /**
     * These are the running totals; only accumulate (through accumulateDose) and reset change
     * them, while the projection works on a copy.
     */
    private final Dose dose;
    /**
     * Projected milliseconds from the last charge until the first and second thresholds. Both set
     * to Long.MIN_VALUE means there is no projection (UV index 0). accumulate subtracts charged
     * time, so the values count down and go negative once passed.
     */
    private final ThresholdTimes thresholds;
    private final Clock clock;
    private boolean started;
    /**
     * Clock time up to which dose has been charged; -1 marks an idle tracker with no session
     * begun.
     */
    private long lastUpdateMillis;
    private long startMillis;
    /**
     * Counts charged running time only: stopped periods and time at UV index 0 are left out.
     */
    private long elapsedMillis;
    /**
     * Session position as of the last charge, measured from startMillis. It places the SPF decay
     * and drives the two-hour countdown in getRemainingMillis.
     */
    private long sessionMillis;
    private UserProfile profile;
    private double uvIndex;
    /**
     * Being a set, adding the same listener twice keeps one entry; notification order is not
     * defined.
     */
    private Set<Listener> listeners;
    static final PeriodFormatter durationFormatter;
    
    public PelmeTroTracker(final Clock clock) {
        super();
        this.profile = new UserProfile();
        this.uvIndex = 0.0;
        this.listeners = new HashSet<Listener>();
        this.dose = new Dose();
        this.thresholds = new ThresholdTimes();
        this.lastUpdateMillis = -1L;
        this.startMillis = -1L;
        this.clock = clock;
    }
    
    /**
     * When the UV index is 0, the projection is marked unreached and no onCalculated call is made.
     * Otherwise the method simulates forward from the current totals and session position, then
     * notifies. Times are relative to the last charge, and a threshold that is already passed
     * yields 1000, the end of the first step.
     */
    private void recomputeProjection() {
        if (this.profile == null) {
            return;
        }
        if (this.uvIndex == 0.0) {
            this.thresholds.markUnreached();
            return;
        }
        this.thresholds.reset();
        // The simulation works on a copy so it cannot change the real totals.
        final Dose clone = new Dose(this.dose);
        final double uvPerSecond = scaleUvIndex(this.uvIndex);
        final double spfValue = this.profile.getSpf().getSpfValue();
        // The UV index and profile stay fixed for the whole simulation; only the SPF factor varies
        // with session time.
        final double iuRate = this.computeIuRate(uvPerSecond);
        long simulatedMillis = 0L;
        boolean medReached = false;
        boolean targetReached = false;
        // Simulate in one-second steps until both thresholds are reached. With no IU gained per
        // second (from age 87 on) the vitamin D target is never reached: Long.MAX_VALUE.
        while (!medReached || (!targetReached && iuRate > 0.0)) {
            final long calculationStepMillis = 1000L;
            // Dose per second: UVI 8 scales to 0.2, added per step before dividing by the SPF
            // factor.
            final double uvStep = uvPerSecond / 1000.0 * calculationStepMillis;
            final double iuStep = iuRate / 1000.0 * calculationStepMillis;
            // Each simulated step's session time continues from sessionMillis, so a projection
            // made late in a session uses the weaker SPF factor.
            accumulateDose(clone, spfValue, uvStep, iuStep, this.sessionMillis + simulatedMillis, calculationStepMillis);
            simulatedMillis += calculationStepMillis;
            // The first threshold is the skin type's base value in MJ/m2. Each threshold is
            // recorded once, at the end of the step that crosses it.
            if (!medReached && clone.mjPerM2 >= this.profile.getSkinType().getBaseValue()) {
                this.thresholds.firstThresholdMillis = simulatedMillis;
                medReached = true;
            }
            if (!targetReached && clone.iu >= this.profile.getVitdTarget()) {
                this.thresholds.secondThresholdMillis = simulatedMillis;
                targetReached = true;
            }
        }
        if (!targetReached) {
            this.thresholds.secondThresholdMillis = Long.MAX_VALUE;
        }
        this.notifyCalculated();
    }
    
    /**
     * Charges the time so far under the old profile before switching, then keeps its own
     * UserProfile built from the argument rather than the argument itself. If the profile is
     * unchanged and restartSession is false, nothing happens after the copy.
     */
    public synchronized void setProfile(final UserProfile profile, final boolean restartSession) {
        final boolean profileChanged = this.profileChanged(profile);
        // An SPF change or restartSession starts a new session, as SPF strength depends on time since
        // session start. Other profile changes only recompute the projection.
        final boolean spfChanged = this.profile == null || this.profile.getSpf() != profile.getSpf();
        // SPF is among the fields profileChanged compares, so an SPF change always charges first.
        if (profileChanged) {
            this.accumulate();
        }
        this.profile = new UserProfile(profile);
        if (spfChanged || restartSession) {
            this.beginSession(true);
        }
        else if (profileChanged) {
            this.recomputeProjection();
        }
    }
    
    /**
     * Zeroes the dose and session and leaves the tracker idle and stopped, while keeping the
     * profile and UV index; the next start begins a new session. Listeners get onCalculated
     * (unless the UV index is 0), then onReset and onUpdated.
     */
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
    
    /**
     * Returns 1.0 when the dose equals the skin type's base value; values above 1 mean it was
     * passed.
     */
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
    
    /**
     * Two hours (7200000 ms) minus session time as of the last charge, not live. The result goes
     * negative after two hours, since session time keeps growing.
     */
    public synchronized long getRemainingMillis() {
        return 7200000L - this.sessionMillis;
    }
    
    public synchronized long getFirstThresholdMillis() {
        return this.thresholds.firstThresholdMillis;
    }
    
    /**
     * Negative once the target is exceeded.
     */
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
    
    /**
     * True before the first start and after reset; stop alone does not make the tracker idle.
     */
    public synchronized boolean isIdle() {
        return this.lastUpdateMillis < 0L;
    }
    
    public synchronized boolean isStarted() {
        return this.started;
    }
    
    /**
     * Only an idle tracker begins a new session, so stop followed by start resumes the old
     * session, whose time ran on while stopped. lastUpdateMillis is set to now so the stopped
     * period is never charged. Starting a session here does not recompute the projection.
     */
    public synchronized void start() {
        if (this.started) {
            return;
        }
        if (this.isIdle()) {
            this.beginSession(false);
        }
        this.lastUpdateMillis = this.clock.now();
        this.notifyReset();
        this.started = true;
        this.notifyUpdated();
    }
    
    public synchronized void stop() {
        if (!this.started) {
            return;
        }
        // accumulate must run before started is cleared, because it does nothing on a stopped
        // tracker.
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
        // Not synchronized. Prints the dose, the threshold times and the remaining session time as
        // hours, minutes and seconds.
        return this.dose.toString() + ", " + this.thresholds.toString() + ", " + PelmeTroTracker.durationFormatter.print(Period.seconds((int)((7200000L - this.sessionMillis) / 1000L)).normalizedStandard());
    }
    
    protected void notifyUpdated() {
        final Iterator<Listener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onUpdated(this);
        }
    }
    
    /**
     * Charges dose since lastUpdateMillis. If less than 500 ms have passed, it returns without
     * moving lastUpdateMillis, so that time is charged on a later call.
     */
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
            if (calculationStepMillis < 500L) {
                return;
            }
            this.elapsedMillis += calculationStepMillis;
            this.lastUpdateMillis = now;
            final double uvPerSecond = scaleUvIndex(this.uvIndex);
            final double uv1 = uvPerSecond * (calculationStepMillis / 1000.0);
            final double iuRate = this.computeIuRate(uvPerSecond);
            final double vd1 = iuRate * (calculationStepMillis / 1000.0);
            final double spfValue = this.profile.getSpf().getSpfValue();
            // Session time becomes now - startMillis and includes stopped periods, while
            // elapsedMillis counts only running time. Dose steps begin at the old offset.
            final long sessionAdvance = now - this.startMillis - this.sessionMillis;
            final long sessionOffset = this.sessionMillis;
            this.sessionMillis += sessionAdvance;
            // Integrate in one-second steps; the last step covers the remainder
            long stepStart;
            // Example: 2500 ms runs slices at offsets 0 and 1000, then a 500 ms remainder at 2000.
            // Exactly 1000 ms runs no loop slice and a remainder of 1000.
            for (stepStart = 0L; stepStart + 1000L < calculationStepMillis; stepStart += 1000L) {
                final int stepMillis = 1000;
                // Each slice gets its proportional share of the whole interval's dose before the
                // SPF division.
                final double uvStep = uv1 / calculationStepMillis * stepMillis;
                final double iuStep = vd1 / calculationStepMillis * stepMillis;
                accumulateDose(this.dose, spfValue, uvStep, iuStep, sessionOffset + stepStart, stepMillis);
            }
            final long remainderMillis = calculationStepMillis - stepStart;
            final double uvRemainder = uv1 / calculationStepMillis * remainderMillis;
            final double iuRemainder = vd1 / calculationStepMillis * remainderMillis;
            accumulateDose(this.dose, spfValue, uvRemainder, iuRemainder, sessionOffset + stepStart, remainderMillis);
            // The projection is shifted by the charged time rather than recomputed; a
            // Long.MAX_VALUE unreachable target stays huge.
            this.thresholds.firstThresholdMillis -= calculationStepMillis;
            this.thresholds.secondThresholdMillis -= calculationStepMillis;
            // onReset fires on every charged call, but not on deferred calls or calls at UV index
            // 0.
            this.notifyReset();
        }
    }
    
    /**
     * With UVI 8 and every other factor at 1, the rate is 0.001 * 4843.75 = 4.84 IU per second.
     */
    private double computeIuRate(final double uvPerSecond) {
        // IU per second at the scaled index, the product of the factors below.
        return uvIndexFactor(uvPerSecond) * 1.0 * 4843.75 * this.profile.getSkinType().getDoseFactor() * transmission(this.profile.getUpperCover(), this.profile.getLowerCover()) * ageFactor(this.profile.getAge()) * bodySurfaceFactor(this.profile.getHeight(), this.profile.getWeight());
    }
    
    /**
     * Restarts session time, and with it the SPF factor at full strength, but keeps the dose
     * totals.
     */
    private void beginSession(final boolean recompute) {
        this.startMillis = this.clock.now();
        this.sessionMillis = 0L;
        this.notifyStarted();
        if (recompute) {
            this.recomputeProjection();
        }
    }
    
    /**
     * Uses the system clock.
     */
    public PelmeTroTracker() {
        this(new SystemClock());
    }
    
    /**
     * True when there is no current profile or when any listed getter differs under !=.
     */
    private boolean profileChanged(final UserProfile userProfile) {
        return this.profile == null || this.profile.getGender() != userProfile.getGender() || this.profile.getVitdTarget() != userProfile.getVitdTarget() || this.profile.getSpf() != userProfile.getSpf() || this.profile.getAge() != userProfile.getAge() || this.profile.getHeight() != userProfile.getHeight() || this.profile.getWeight() != userProfile.getWeight() || this.profile.getSkinType() != userProfile.getSkinType() || this.profile.getLowerCover() != userProfile.getLowerCover() || this.profile.getUpperCover() != userProfile.getUpperCover();
    }
    
    /**
     * Zero is allowed and clears the projection. An unchanged value returns early with no charge
     * or recompute; otherwise the time so far is charged at the old index before the switch.
     */
    public synchronized void setUvIndex(final double n) {
        if (n < 0.0) {
            throw new IllegalArgumentException("Negative UVI.");
        }
        if (this.uvIndex == n) {
            return;
        }
        this.accumulate();
        this.uvIndex = n;
        this.recomputeProjection();
    }
    
    /**
     * Divides both doses by the mean SPF factor over session time [start, start + elapsed] ms. A
     * NaN result is logged, not rejected.
     */
    private static void accumulateDose(final Dose dose, final double spf, final double uv1, final double vd1, final long start, final long elapsed) {
        final double averageDoseFactor = averageDoseFactor(start, start + elapsed, spf);
        dose.mjPerM2 += uv1 / averageDoseFactor;
        dose.iu += vd1 / averageDoseFactor;
        if (Double.isNaN(dose.mjPerM2) || Double.isNaN(dose.iu)) {
            Logger.warn("NAN: spf=%f eSpf=%f uv1=%f vd1=%f start=%d elapsed=%d", spf, averageDoseFactor, uv1, vd1, start, elapsed);
        }
    }
    
    public synchronized boolean hasThresholdTimes() {
        return this.thresholds.isReached();
    }
    
    /**
     * SPF strength falls linearly from spf at session start to 1 at two hours, then stays 1. The
     * result is its mean over [start, end]. SPF 30 over 0 to 1000 ms averages (30 + 29.99597) / 2 =
     * 29.998.
     */
    private static double averageDoseFactor(final long start, final long end, final double spf) {
        // SPF 1 means no reduction at any session time.
        if (spf == 1.0) {
            return 1.0;
        }
        if (start >= 7200000L) {
            return 1.0;
        }
        // Negative starts reach this check only when spf is not 1 and start is below two hours.
        if (start < 0L) {
            throw new IllegalArgumentException("Start time must be greater than or equal to zero.");
        }
        final long duration = end - start;
        final double doseFactorAt = doseFactorAt(start, spf);
        double average;
        // The factor is linear within two hours, so its mean over the span is the midpoint.
        if (end < 7200000L) {
            average = (doseFactorAt + doseFactorAt(end, spf)) / 2.0;
        }
        else {
            // For a span crossing two hours, a trapezoid is used up to 7200000, then factor 1 for
            // the rest, averaged over the whole duration. SPF 30 from 7199000 to 7201000 gives
            // ((1.00403 + 1) / 2 * 1000 + 1000) / 2000 = 1.001.
            average = ((doseFactorAt + 1.0) / 2.0 * (7200000L - start) + 1.0 * (end - 7200000L)) / duration;
        }
        return average;
    }
    
    /**
     * Linear from spf at 0 ms to 1 at 7200000 ms; SPF 30 at one hour gives 15.5. Past two hours
     * the value would drop below 1, but averageDoseFactor never asks for it there.
     */
    private static double doseFactorAt(final long millis, final double spf) {
        return spf * 1.0 + (1.0 - spf) * millis / 7200000L;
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
        // Uncovered fraction: coverages of 30 and 40 give 0.3, and a total of 100 gives 0 and so
        // no vitamin D gain.
        return (100.0 - (lowerBodyCover.getCoverage() + upperBodyCover.getCoverage())) / 100.0;
    }
    
    /**
     * A new listener gets onReset and onCalculated at once, from the current state. Re-adding a
     * listener keeps a single entry but repeats these calls.
     */
    public synchronized void addListener(final Listener listener) {
        this.listeners.add(listener);
        listener.onReset(this);
        listener.onCalculated(this);
    }
    
    /**
     * Takes the already scaled index: UVI 8 gives 0.2, then 0.001.
     */
    private static double uvIndexFactor(final double n) {
        return n * 0.5 / 100.0;
    }
    
    private static double scaleUvIndex(final double n) {
        return n * 0.025;
    }
    
    static {
        // Prints hours, minutes and seconds separated by colons; both toString methods use it.
        durationFormatter = new PeriodFormatterBuilder().appendHours().appendSeparator(":").appendMinutes().appendSeparator(":").appendSeconds().toFormatter();
    }
    
    /**
     * A plain pair of totals; the copy constructor gives recomputeProjection a scratch copy.
     */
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
    
    /**
     * Called on the thread that changed the tracker, while it holds the tracker's lock. onStarted
     * fires for each new session; onUpdated on start, stop and reset; onCalculated after a
     * projection; onReset on start, reset, each charged accumulate, and when the listener is
     * added.
     */
    public interface Listener
    {
        void onStarted(final PelmeTroTracker tracker);
        
        void onUpdated(final PelmeTroTracker tracker);
        
        void onCalculated(final PelmeTroTracker tracker);
        
        void onReset(final PelmeTroTracker tracker);
    }
    
    /**
     * Both fields at Long.MIN_VALUE mark that there is no projection; a second value of
     * Long.MAX_VALUE marks an unreachable target.
     */
    private static class ThresholdTimes
    {
        public long firstThresholdMillis;
        public long secondThresholdMillis;
        
        public ThresholdTimes() {
            super();
        }
        
        public void reset() {
            this.firstThresholdMillis = 0L;
            this.secondThresholdMillis = 0L;
        }
        
        public void markUnreached() {
            this.firstThresholdMillis = Long.MIN_VALUE;
            this.secondThresholdMillis = Long.MIN_VALUE;
        }
        
        /**
         * True whenever a projection exists, not when the doses were reached. It is false only
         * when a field holds Long.MIN_VALUE, as markUnreached sets.
         */
        public boolean isReached() {
            return this.firstThresholdMillis > Long.MIN_VALUE && this.secondThresholdMillis > Long.MIN_VALUE;
        }
        
        @Override
        public String toString() {
            // Each time is printed as whole seconds, normalized into hours, minutes and seconds.
            return String.format(Locale.US, "[%s, %s]", PelmeTroTracker.durationFormatter.print(Period.seconds((int)(this.firstThresholdMillis / 1000L)).normalizedStandard()), PelmeTroTracker.durationFormatter.print(Period.seconds((int)(this.secondThresholdMillis / 1000L)).normalizedStandard()));
        }
    }
}
