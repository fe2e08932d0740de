/*
 * Drives each feature end to end by building a script of launcher commands, running it through
 * Game.play with chosen common and client config text, and matching the printed status, HUD,
 * name-tag, key, sound and death lines. Most scripts start from DOWNED, which with the default
 * config leaves alice at 6.0 health with 900 ticks to bleed out.
 */
package com.dortelin.bleedout;

import static com.dortelin.bleedout.Game.has;
import static com.dortelin.bleedout.Game.lacks;
import static com.dortelin.bleedout.Game.play;
import static com.dortelin.bleedout.Game.rgb;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each of the mod's jobs, played through the host launcher. */
class JobsTest {
    /**
     * Bob's 30-damage hit is more than the 20 health a joined player has, so alice goes down, and
     * later deaths are credited to bob.
     */
    private static final String DOWNED = """
            join alice
            join bob op
            hurt alice 30 by:bob
            """;

    @Test
    void lethalDamageDownsThePlayer() throws Exception {
        // A 5-damage hit with no tick after the downing hit leaves health at 6.0 and kills nobody.
        // The client shows alice standing while the server has her swimming, and both sides carry
        // the same data.
        String out = play(DOWNED + "status alice\nhurt alice 5 by:bob\nstatus alice\n");
        has(out, "alice: health 6.0, alive, pose SWIMMING, pos 0.00 64.00 0.00, effects [slowness 2 (40)], data {bleedout:bleeding=true, bleedout:ticksLeft=900}",
                "alice on the client: pose STANDING, data {bleedout:bleeding=true, bleedout:ticksLeft=900}");
        lacks(out, "health 1.0", "died");
    }

    @Test
    void timerRunsOutAndCreditsTheDowner() throws Exception {
        // bleedoutTime 1 gives 20 ticks: alice lives through 19, and the 20th kills her, credited
        // to bob.
        String out = play("bleedoutTime = 1\n", "", false, null, DOWNED + "tick 19\nstatus alice\ntick 1\nstatus alice\n");
        has(out, "alice: health 6.0, alive", "alice died: killed by bob", "alice: health 0.0, dead, pose STANDING");

        // With the timer off, ticksLeft stays at 20 through 40 ticks and the HUD shows no seconds
        // count.
        out = play("bleedoutTime = 1\nenableBleedoutTimer = false\n", "", false, null, DOWNED + "tick 40\nstatus alice\nstatus\n");
        has(out, "alice: health 6.0, alive, pose SWIMMING", "bleedout:ticksLeft=20}", "hud: [You are bleeding out, Hold attack to give up]");
        lacks(out, "died");
    }

    @Test
    void downedPlayersCrawlAndCannotJump() throws Exception {
        String script = DOWNED + "move alice 1 0\ntick 20\npress key.jump\ntick 5\nstatus alice\n";
        // Twenty ticks of crawling move x by 0.25, and the jump press leaves y at 64.00; with
        // disableMovementWhileBleeding, x stays at 0.00.
        has(play(script), "alice: health 6.0, alive, pose SWIMMING, pos 0.25 64.00 0.00");
        has(play("disableMovementWhileBleeding = true\n", "", false, null, script), "pos 0.00 64.00 0.00");
    }

    @Test
    void anotherPlayerRevives() throws Exception {
        // After 20 ticks the HUD shows 44 s, which is 880 of 900 ticks. Alice is still down after
        // 99 ticks of reviving and stands at 10.0 health with empty data on the 100th.
        String out = play(DOWNED + "use bob alice\ntick 20\nstatus\ntick 79\nstatus alice\ntick 1\nstatus alice\n");
        has(out, "hud: [Bleeding out: 44 s, Hold attack to give up, Being revived: 5 s]", "bleedout:reviveTicks=1, bleedout:reviving=true",
                "alice: health 6.0, alive, pose SWIMMING", "alice: health 10.0, alive, pose STANDING", "], data {}");

        // With reviveTime 1, bob finishes alice within 21 paced ticks and then starts on carol;
        // the check below needs the 1 s reviving line at least twice.
        out = play("reviveTime = 1\n", "", true, null, "join bob\njoin alice\njoin carol\nhurt alice 30\nhurt carol 30\nuse bob alice\ntick 10\nstatus\n"
                + "tick 11\nuse bob carol\ntick 10\nstatus\n");
        String reviving = "hud: [Reviving: 1 s]";
        assertTrue(out.indexOf(reviving) < out.lastIndexOf(reviving), out);
    }

    @Test
    void operatorsReviveWithTheCommand() throws Exception {
        // Alice revives herself with the bare command and bob by name; bob gets a message, and his
        // client copy is cleared as well.
        String out = play("join alice op\njoin bob op\nhurt alice 30\nhurt bob 30\nrun alice revive\nrun alice revive bob\nstatus alice\nstatus bob\n");
        has(out, "feedback: You have been revived", "feedback: Revived bob", "message to bob: You have been revived by an operator",
                "alice: health 10.0, alive, pose STANDING", "bob: health 10.0, alive, pose STANDING", "bob on the client: pose STANDING, data {}");
    }

    @Test
    void holdingAttackGivesUp() throws Exception {
        // Holding attack leaves alice alive for 60 ticks and kills her on the 61st, credited to
        // bob.
        String out = play(DOWNED + "press key.attack\ntick 60\nstatus alice\ntick 1\nstatus alice\n");
        has(out, "alice: health 6.0, alive", "alice died: killed by bob", "alice: health 0.0, dead");
    }

    @Test
    void downedPlayersCannotInteract() throws Exception {
        // Both players are downed: alice's actions are stopped on the client, bob's are stopped
        // with a plain cancel, and no health is lost.
        String out = play("join alice\njoin bob\nhurt alice 30\nhurt bob 30\nattack alice bob\nuse alice bob\n"
                + "attack bob alice\nuse bob alice\nuseitem bob\nmine bob\nplace bob\nstatus alice\n");
        has(out, "alice attack bob: cancelled on the client", "alice use bob: cancelled on the client", "bob attack alice: cancelled",
                "bob use alice: cancelled", "bob useitem: cancelled", "bob mine: cancelled", "bob place: cancelled", "alice: health 6.0");
        has(play("join alice\njoin bob\nattack alice bob\nstatus bob\n"), "alice attack bob: went through", "bob: health 19.0");
    }

    @Test
    void mobsIgnoreDownedPlayers() throws Exception {
        String script = "join alice\njoin bob\nmob zombie\nhurt alice 30\ntick 20\ntarget zombie alice\nhurt alice 2 by:zombie\ntarget zombie bob\nstatus alice\n";
        // With the option on, the zombie refuses alice as a target, its 2-damage hit leaves her at
        // 6.0, and it can still target bob.
        String out = play("bleedingPlayersIgnoredByMobs = true\n", "", false, null, script);
        has(out, "zombie targets nobody", "zombie targets bob", "alice: health 6.0");
        // By default the same hit takes alice from 6.0 to 4.0, so damage while down can lower
        // health without killing.
        has(play(script), "zombie targets alice", "alice: health 4.0");
    }

    @Test
    void killVoidRidingAndDamageWhileDownKillOutright() throws Exception {
        // Kill damage, out-of-world damage and a hit on a riding player kill at once. Dave, hit
        // again ten ticks after going down, dies with his data cleared.
        String out = play("join alice\njoin bob\njoin carol\njoin dave\nhurt alice 30 kill\nhurt bob 30 void\nride carol\nhurt carol 30 by:bob\n"
                + "hurt dave 30\ntick 10\nhurt dave 30 by:bob\nstatus dave\n");
        has(out, "alice died: genericKill", "bob died: outOfWorld", "carol died: killed by bob", "dave died: killed by bob",
                "dave: health 0.0, dead, pose STANDING", "data {}");
    }

    @Test
    void respawnClearsAndLoggingOutWhileDownKills() throws Exception {
        // Respawn restores 20 health with no effects or data, a new lethal hit downs alice again,
        // and bob dies on logging out while down, credited to alice.
        String out = play(DOWNED + "hurt alice 30 kill\nrespawn alice\nstatus alice\nhurt alice 30\nstatus alice\nhurt bob 30 by:alice\nlogout bob\n");
        has(out, "alice: health 20.0, alive, pose STANDING, pos 0.00 64.00 0.00, effects [], data {}", "alice: health 6.0, alive, pose SWIMMING",
                "bob died: killed by alice");
    }

    @Test
    void configFilesAreReadWithinTheirRanges() throws Exception {
        // bleedoutTime is in seconds, so 10 gives 200 ticks.
        has(play("bleedingHealth = 4\nbleedoutTime = 10\n", "", false, null, DOWNED + "status alice\n"), "alice: health 4.0", "bleedout:ticksLeft=200}");
        // Out-of-range values give 6.0 and 900, the same as an empty config.
        has(play("bleedingHealth = 40\nbleedoutTime = 1000\n", "", false, null, DOWNED + "status alice\n"), "alice: health 6.0", "bleedout:ticksLeft=900}");
    }

    @Test
    void hudDarkensCountsDownAndShowsTheGiveUpBar(@TempDir Path dir) throws Exception {
        File standing = dir.resolve("standing.png").toFile();
        File down = dir.resolve("down.png").toFile();
        File scaled = dir.resolve("scaled.png").toFile();
        // The second screenshot is taken 55 ticks into a 60-tick bleedout, leaving 5 ticks shown
        // as 1 s, after 10 ticks of holding attack.
        String script = "join alice\njoin bob\ntick\nscreen %s\nhurt alice 30\ntick 45\npress key.attack\ntick 10\nstatus\nscreen %s\n";
        String out = play("bleedoutTime = 3\n", "", false, null, script.formatted(standing, down));
        has(out, "hud: [Bleeding out: 1 s, Hold attack to give up]");
        assertTrue((rgb(standing, 5, 5) >> 8 & 0xFF) > 140, "screen not darkened while standing");
        assertTrue((rgb(down, 5, 5) >> 8 & 0xFF) < 80, "screen darkened while down");
        // Red at these points marks the give-up bar: at 1.5 scale it covers x 217 but not x 192,
        // and at hudScale 3.0 it reaches x 192.
        assertTrue(rgb(down, 217, 149) >> 16 > 150, "give-up bar filling at 1.5 scale");
        assertTrue(rgb(down, 192, 162) >> 16 < 100, "nothing drawn left of the bar at 1.5 scale");
        play("bleedoutTime = 3\n", "hudScale = 3.0\n", false, null, script.formatted(standing, scaled));
        assertTrue(rgb(scaled, 192, 162) >> 16 > 150, "give-up bar filling at 3.0 scale");
    }

    @Test
    void heartbeatPlaysWhileDown() throws Exception {
        // Within 80 paced ticks the heartbeat plays at alice; with enableHeartbeatSound off, no
        // sound line is printed at all.
        has(play("", "", true, null, DOWNED + "tick 80\n"), "sound bleedout:heartbeat at alice");
        lacks(play("", "enableHeartbeatSound = false\n", true, null, DOWNED + "tick 80\n"), "sound");
    }

    @Test
    void clientInputIsHeldWhileDown() throws Exception {
        // With superbwarfare loaded, attack and use are blocked while a gun or grenade is held,
        // the grenade's attack click is cancelled, and only key.attack stays down.
        String out = play("", "", false, "superbwarfare", DOWNED + "tick\npress key.jump\nattack alice bob\nhold alice superbwarfare:m4\n"
                + "press key.attack\npress key.use\nhold alice superbwarfare:rgo_grenade\npress key.use\npress key.attack\ntick\nstatus\n");
        has(out, "alice attack bob: cancelled on the client", "key.attack: blocked\nkey.use: blocked\nkey.use: blocked\nkey.attack: click cancelled",
                "keys down: [key.attack]");

        // With tacz loaded, shooting before the hit sets every flag true; one tick after going
        // down, all of them are false and no keys are down.
        out = play("", "", false, "tacz", "join alice\njoin bob\nhold alice tacz:ak47\npress key.tacz.shoot.desc\npress key.use\ntick\nstatus\n"
                + "hurt alice 30 by:bob\ntick\nstatus\n");
        has(out, "tacz: shootKey=true lastTimeShootSuccess=true controllerShootDown=true aiming=true charging=true shootRecorded=true",
                "keys down: []", "tacz: shootKey=false lastTimeShootSuccess=false controllerShootDown=false aiming=false charging=false shootRecorded=false");
    }

    @Test
    void configuredInputsAreHeldUpWhileDown() throws Exception {
        String script = "join alice\njoin bob\npress key.jump\npress key.sneak\npress key.attack\ntick\nstatus\nhurt alice 30\n"
                + "press key.jump\npress key.sneak\npress key.attack\ntick\nstatus\n";
        // Listing only key.sneak still releases jump, ALL_KEYBOARD keeps only mouse-bound attack,
        // and ALL releases everything.
        has(play("disabledInputsWhileBleeding = [\"key.sneak\"]\n", "", false, null, script),
                "keys down: [key.attack, key.jump, key.sneak]", "keys down: [key.attack]");
        has(play("disabledInputsWhileBleeding = [\"ALL_KEYBOARD\"]\n", "", false, null, script), "keys down: [key.attack]");
        has(play("disabledInputsWhileBleeding = [\"ALL\"]\n", "", false, null, script), "keys down: []");
    }

    @Test
    void remoteDownedPlayersCrawlWithAMarker() throws Exception {
        // The client shows downed bob crawling with a [Downed] tag unless
        // enableKnockedTeammateRender is off.
        String script = "join alice\njoin bob\nhurt bob 30\ntick\nstatus bob\nstatus\n";
        has(play(script), "bob on the client: pose SWIMMING", "name tags: {bob=bob [Downed]}");
        has(play("", "enableKnockedTeammateRender = false\n", false, null, script), "name tags: {bob=bob}");
    }

    @Test
    void taczGunsAreBlockedWhileDown() throws Exception {
        String out = play("", "", false, "tacz", DOWNED + "gun alice shoot\ngun alice fire\ngun alice reload\ngun alice melee\ngun bob shoot\n");
        has(out, "alice gun shoot: cancelled", "alice gun fire: cancelled", "alice gun reload: cancelled", "alice gun melee: cancelled",
                "bob gun shoot: went through");
    }
}
