/*
 * Checks the limits the features rely on by running scripts through Game.play: revives that must
 * not finish, revive-command errors, the give-up option, and the forms an effect entry may take.
 */
package com.dortelin.bleedout;

import static com.dortelin.bleedout.Game.has;
import static com.dortelin.bleedout.Game.lacks;
import static com.dortelin.bleedout.Game.play;

import org.junit.jupiter.api.Test;

/** The rules and error paths that the jobs rest on. */
class RulesTest {

    @Test
    void reviveStopsWhenTheReviverLeavesOrIsDownedAndNobodyRevivesThemself() throws Exception {
        // Bob walks away and dave is downed partway through their revives, and carol's use on
        // herself is cancelled; 110 more ticks, past the 100-tick default revive, heal nobody.
        String out = play("join alice\njoin bob\njoin carol\njoin dave\nhurt alice 30\nhurt carol 30\n"
                + "use bob alice\nmove bob 1 0\ntick 10\nmove bob 0 0\nuse dave carol\ntick 5\nhurt dave 30\nuse carol carol\ntick 110\n"
                + "status alice\nstatus carol\n");
        has(out, "alice: health 6.0, alive, pose SWIMMING", "carol: health 6.0, alive, pose SWIMMING", "carol use carol: cancelled");
        lacks(out, "health 10.0");
    }

    @Test
    void reviveCommandRefusesWithoutPermissionStandingPlayersAndUnknownNames() throws Exception {
        // Non-operator bob gets the unknown-command error for both forms, while operator alice is
        // refused for a standing player and for an unknown name.
        String out = play("join alice op\njoin bob\nhurt bob 30\nrun bob revive\nrun bob revive bob\nrun alice revive\nrun alice revive alice\n"
                + "run alice revive zed\nstatus bob\n");
        has(out, "error: Unknown or incomplete command\nerror: Unknown or incomplete command\nerror: You are not bleeding out\n"
                + "error: alice is not bleeding out\nerror: No player was found\nbob: health 6.0, alive, pose SWIMMING");
    }

    @Test
    void givingUpNeedsTheOptionAndADownedPlayer() throws Exception {
        // With enableSuicide off, 80 ticks of attack leave alice alive with no give-up hint; 900
        // minus 80 is 820 ticks, shown as 41 s.
        String out = play("enableSuicide = false\n", "", false, null, "join alice\njoin bob\nhurt alice 30\npress key.attack\ntick 80\nstatus\nstatus alice\n");
        has(out, "hud: [Bleeding out: 41 s]", "alice: health 6.0, alive");
        // A standing player holding attack for 80 ticks loses no health.
        has(play("join alice\npress key.attack\ntick 80\nstatus alice\n"), "alice: health 20.0, alive");
    }

    @Test
    void effectEntriesTakeEveryForm() throws Exception {
        // The namespace and level are optional: level n shows as n+1, no level shows as 1, and
        // levitation and the blank entry are left out.
        String out = play("bleedingEffects = [\"minecraft:speed:2\", \"weakness:1\", \"minecraft:blindness\", \"haste\", \"minecraft:levitation\", \" \"]\n",
                "", false, null, "join alice\nhurt alice 30\nstatus alice\n");
        has(out, "effects [speed 3 (40), weakness 2 (40), blindness 1 (40), haste 1 (40)]");
    }
}
