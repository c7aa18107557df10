/*
 * Robolectric tests of the GorevMerkezi task screen. Each of its four task buttons shows the
 * task's state as text: tamamla, odulal or alindi. Member 705 starts with all four at odulal.
 * Claiming each must turn it to alindi, raise the balance in the backend member record, and show
 * the exp box with a count. A second tap must pay nothing, and a reopened screen must read the
 * claimed states back. Member 709 has one task at tamamla and one at alindi, and tapping either
 * must send nothing.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class TasksTest extends StoreStandIn {

    private GorevMerkezi open(String userid, String phone) {
        signIn(userid, phone, "", 1);
        GorevMerkezi g = Robolectric.buildActivity(GorevMerkezi.class).setup().get();
        // Loading counts as done once the follow button leaves its tamamla text or profildurum is
        // set, whichever comes first.
        waitFor("task states", () -> !g.like_btn.getText().toString().equals(str(R.string.tamamla)) || g.profildurum != 0);
        return g;
    }

    /**
     * Used when nothing visible should change. It runs the main looper for five 100 ms steps with
     * real sleeps between them.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    @Test
    public void finishedTasksPayTheirRewardOnce() throws Exception {
        GorevMerkezi g = open("705", "5557050705");
        String claim = str(R.string.odulal), claimed = str(R.string.alindi);
        assertEquals(claim, g.yayin_btn.getText().toString());
        assertEquals(claim, g.izle_btn.getText().toString());
        assertEquals(claim, g.profil_btn.getText().toString());
        assertEquals(claim, g.like_btn.getText().toString());

        click(g, R.id.yayin_btn);
        waitFor("broadcast reward", () -> g.yayin_btn.getText().toString().equals(claimed));
        click(g, R.id.izle_btn);
        waitFor("watch reward", () -> g.izle_btn.getText().toString().equals(claimed));
        // 200 + 50 + 20 = 270 is the expected balance once the broadcast and watch rewards are in.
        assertEquals(200 + 50 + 20, member("5557050705").getInt("altin"));
        click(g, R.id.profil_btn);
        waitFor("profile reward", () -> g.profil_btn.getText().toString().equals(claimed));
        // The profile reward shows the exp box with "+3", and the follow reward then changes it to
        // "+5".
        assertEquals(View.VISIBLE, g.exp_box.getVisibility());
        assertEquals("+3", g.exp_no_txt.getText().toString());
        click(g, R.id.like_btn);
        waitFor("follow reward", () -> g.like_btn.getText().toString().equals(claimed));
        assertEquals("+5", g.exp_no_txt.getText().toString());

        // A repeat tap on a claimed task must leave the balance at 270, and a fresh screen must
        // show alindi from the backend.
        click(g, R.id.yayin_btn);
        settle();
        assertEquals(270, member("5557050705").getInt("altin"));
        GorevMerkezi again = open("705", "5557050705");
        assertEquals(claimed, again.yayin_btn.getText().toString());
        assertEquals(claimed, again.like_btn.getText().toString());
    }

    @Test
    public void unfinishedAndClaimedTasksSendNothing() throws Exception {
        GorevMerkezi g = open("709", "5557090709");
        assertEquals(str(R.string.tamamla), g.yayin_btn.getText().toString());
        assertEquals(str(R.string.alindi), g.izle_btn.getText().toString());
        // The balance is read after loading so the two taps can be checked against it.
        int gold = member("5557090709").getInt("altin");
        click(g, R.id.yayin_btn);
        click(g, R.id.izle_btn);
        settle();
        assertEquals(gold, member("5557090709").getInt("altin"));
        assertEquals(str(R.string.tamamla), g.yayin_btn.getText().toString());
        // exp_box may be null when no reward was ever shown, so either null or not visible passes.
        assertTrue(g.exp_box == null || g.exp_box.getVisibility() != View.VISIBLE);
    }
}
