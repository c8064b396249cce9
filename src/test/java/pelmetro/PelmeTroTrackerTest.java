/*
 * Unit tests of PelmeTroTracker driven by a fake clock. The Clock lambda reads the now field on
 * every call, so a test moves time by adding to now and then calls accumulate. accumulate charges
 * the time since the last charge while the tracker runs. tracker builds a fixed profile (age 30
 * unless given, vitamin D target 1000) and sets UV index 8, after which threshold times can be
 * read without starting. The checks cover dose growth, stop and reset, threshold order by SPF and
 * skin type, and the no-UV and old-age cases.
 */
package pelmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.belvaro.SkinType;
import app.belvaro.SpfLevel;
import app.belvaro.UserProfile;

import org.junit.Test;

public class PelmeTroTrackerTest {

    /**
     * JUnit makes a new test object for each test, so every test begins at this time.
     */
    private long now = 1_000_000L;
    private final Clock clock = () -> now;

    private PelmeTroTracker tracker(SkinType skinType, SpfLevel spf) {
        return tracker(skinType, spf, 30);
    }

    private PelmeTroTracker tracker(SkinType skinType, SpfLevel spf, int age) {
        UserProfile profile = new UserProfile();
        profile.setAge(age);
        profile.setHeight(175);
        profile.setWeight(70);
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
        // The first threshold counts down with charged time: if it was T after the first minute,
        // it is T − 60 000 ms after the second.
        assertEquals(firstBurn - 60_000, tracker.getFirstThresholdMillis());
    }

    @Test
    public void stoppedTrackerGathersNothing() {
        PelmeTroTracker tracker = tracker(SkinType.SkinType2, SpfLevel.spfNone);
        tracker.start();
        now += 60_000;
        // The dose read after stop is the reference; the minute after the stop adds nothing to it.
        tracker.stop();
        double dose = tracker.getDoseMjPerM2();

        now += 60_000;
        tracker.accumulate();

        assertEquals(dose, tracker.getDoseMjPerM2(), 0.0);
    }

    @Test
    public void timeToBurnFallsAsSpfDropsOrSkinIsLighter() {
        // Each tracker reads its threshold right after setUvIndex, without starting, at the same
        // clock time.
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

    @Test
    public void onlyRunningTimeAtAUvIndexIsCharged() {
        PelmeTroTracker dark = tracker(SkinType.SkinType2, SpfLevel.spfNone);
        dark.setUvIndex(0);
        dark.start();
        now += 3_600_000;
        // This charge settles the dark hour at UV 0 before the index changes. The equality below
        // then shows that only the last minute, at UV 8, was charged.
        dark.accumulate();
        dark.setUvIndex(8);
        PelmeTroTracker sunny = tracker(SkinType.SkinType2, SpfLevel.spfNone);
        sunny.start();
        now += 60_000;
        dark.accumulate();
        sunny.accumulate();
        assertEquals(sunny.getDoseMjPerM2(), dark.getDoseMjPerM2(), 1e-9);

        // A reset while running stops the tracker, so the time before it is not charged either.
        sunny.reset();
        now += 60_000;
        sunny.accumulate();
        assertFalse(sunny.isStarted());
        assertEquals(0.0, sunny.getDoseMjPerM2(), 0.0);
    }

    @Test(timeout = 10_000)
    public void atAGreatAgeTheVitaminDTargetIsOutOfReach() {
        // At age 90 the burn threshold is still finite, but the vitamin D threshold is
        // Long.MAX_VALUE and no IU accrue. The timeout fails the test if working out these
        // thresholds does not return.
        PelmeTroTracker tracker = tracker(SkinType.SkinType2, SpfLevel.spfNone, 90);
        assertTrue(tracker.hasThresholdTimes());
        assertTrue(tracker.getFirstThresholdMillis() > 0);
        assertEquals(Long.MAX_VALUE, tracker.getSecondThresholdMillis());
        tracker.start();
        now += 60_000;
        tracker.accumulate();
        assertTrue(tracker.getDoseMjPerM2() > 0);
        assertEquals(0.0, tracker.getDoseIu(), 0.0);
    }
}
