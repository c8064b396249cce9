package pelmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.belvaro.SkinType;
import app.belvaro.SpfLevel;
import app.belvaro.UserProfile;

import org.junit.Test;

public class PelmeTroTrackerTest {

    private long now = 1_000_000L;
    private final Clock clock = () -> now;

    private PelmeTroTracker tracker(SkinType skinType, SpfLevel spf) {
        UserProfile profile = new UserProfile();
        profile.setAge(30);
        profile.setWeight(175);
        profile.setHeight(70);
        profile.setSkinType(skinType);
        profile.setSpf(spf);
        profile.setVitdTarget(1000);
        PelmeTroTracker tracker = new PelmeTroTracker(clock);
        tracker.setProfile(profile, true);
        tracker.setUvIndex(8);
        return tracker;
    }

    @Test
    public void runningTrackerGathersDoseAndIuOverTime() {
        PelmeTroTracker tracker = tracker(SkinType.SkinType2, SpfLevel.spfNone);
        tracker.start();

        now += 60_000;
        tracker.accumulate();
        double firstDose = tracker.getDoseMjPerM2();
        double firstIu = tracker.getDoseIu();
        long firstBurn = tracker.getFirstThresholdMillis();
        now += 60_000;
        tracker.accumulate();

        assertTrue(firstDose > 0);
        assertTrue(firstIu > 0);
        assertTrue(tracker.getDoseMjPerM2() > firstDose);
        assertTrue(tracker.getDoseIu() > firstIu);
        assertEquals(120_000, tracker.getElapsedMillis());
        assertEquals(firstBurn - 60_000, tracker.getFirstThresholdMillis());
    }

    @Test
    public void stoppedTrackerGathersNothing() {
        PelmeTroTracker tracker = tracker(SkinType.SkinType2, SpfLevel.spfNone);
        tracker.start();
        now += 60_000;
        tracker.stop();
        double dose = tracker.getDoseMjPerM2();

        now += 60_000;
        tracker.accumulate();

        assertEquals(dose, tracker.getDoseMjPerM2(), 0.0);
    }

    @Test
    public void timeToBurnFallsAsSpfDropsOrSkinIsLighter() {
        long spf30 = tracker(SkinType.SkinType3, SpfLevel.spfThirty).getFirstThresholdMillis();
        long spf15 = tracker(SkinType.SkinType3, SpfLevel.spfFifteen).getFirstThresholdMillis();
        long none = tracker(SkinType.SkinType3, SpfLevel.spfNone).getFirstThresholdMillis();
        long lighter = tracker(SkinType.SkinType1, SpfLevel.spfNone).getFirstThresholdMillis();

        assertTrue(spf30 > spf15);
        assertTrue(spf15 > none);
        assertTrue(none > lighter);
    }

    @Test
    public void noUvMeansNoThresholds() {
        PelmeTroTracker tracker = tracker(SkinType.SkinType2, SpfLevel.spfNone);
        tracker.setUvIndex(0);

        assertEquals(false, tracker.hasThresholdTimes());
    }
}
