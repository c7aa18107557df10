/*
 * Covers following a live room and buying a boost from CameraChat. Following and unfollowing
 * change the favourite count shown to everyone and the server's favourite rooms for user 502,
 * which followed polls. A boost is refused for a member without enough gold. For a member with
 * gold it costs 150, adds their bubble to the room's boost list, and is refused again while
 * active. Tapping bubbles opens other members' profiles, and a rebound bubble must drop the badges
 * of its earlier row.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belvivia.us.Adaptorler.OdaBoostAdaptor;
import com.belvivia.us.Holder.BubbleHolder;

import org.junit.Test;

public class LiveFollowBoostTest extends LiveStandIn {

    @Test
    public void followingChangesTheCountForEveryoneAndTheFavouriteRooms() throws Exception {
        Peer lale = peer("506", "Lale Beğen", "505");
        CameraChat c = enter(502, "Can İzler", "Takip Kulübü");
        assertEquals("0", c.favori_sayisi.getText().toString());
        c.oda_takip.performClick();
        // Lale's peer receiving favori_arti with durum 1 shows the follow reached the others. The
        // count and the fav flag then change locally.
        lale.await("favori_arti", "\"durum\":1");
        waitFor("the count and the followed look", () -> c.favori_sayisi.getText().toString().equals("1") && c.fav == 1);
        waitFor("the room among the favourites", () -> followed(true));

        // A second tap unfollows, sending favori_eksi and bringing the count back to 0.
        c.oda_takip.performClick();
        lale.await("favori_eksi", "\"durum\":1");
        waitFor("the count", () -> c.favori_sayisi.getText().toString().equals("0"));
        waitFor("the room out of the favourites", () -> followed(false));
    }

    /** Whether user 502's favourite rooms on the server hold the room as expected; the app's request runs beside its socket event. */
    private static boolean followed(boolean expected) {
        try {
            // Checked exceptions are wrapped so the check fits a waitFor condition.
            return (room(api("FavoriOdalar", "userid", "502", "favoriodalar"), "Takip Kulübü") != null) == expected;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aBoostIsRefusedWithoutGoldBoughtOnceShownToEveryoneAndItsBubblesOpenProfiles() throws Exception {
        CameraChat poor = enter(503, "Ece Az", "Boost Sahnesi");
        poor.top1.performClick();
        assertTrue(shown(poor.boost_box));
        poor.boost_btn.performClick();
        waitFor("the refusal", () -> dialogText().contains(str(R.string.altin_miktariniz_yetersiz_altin_alin)));
        // The member without gold leaves before the second member enters the same room.
        leave(poor.getActivity());

        Peer lale = peer("506", "Lale Beğen", "506");
        CameraChat c = enter(502, "Can İzler", "Boost Sahnesi");
        // One bubble is already in the boost list, so a successful boost makes the count 2.
        waitFor("the boost list", () -> c.oda_list.getAdapter() != null && c.oda_list.getAdapter().getItemCount() == 1);
        int gold = member("5555020502").getInt("altin");
        c.top1.performClick();
        c.boost_btn.performClick();
        waitFor("the boost", () -> dialogText().contains(str(R.string.boost_alma_basarili)));
        lale.await("GetBoost", "\"durum\":1");
        waitFor("my bubble in the list", () -> c.oda_list.getAdapter().getItemCount() == 2);
        // The server shows exactly 150 gold taken by the boost.
        assertEquals(gold - 150, member("5555020502").getInt("altin"));
        c.boost_btn.performClick();
        waitFor("already active", () -> dialogText().contains(str(R.string.sectiginiz_urun_zaten_aktif)));

        // Measuring and laying the list out at 1080 by 200 creates the bubble views so they can be
        // tapped by index.
        c.oda_list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        c.oda_list.layout(0, 0, 1080, 200);
        // The first bubble is the member's own and opens no profile. The second opens Bora Hedef's
        // profile, whose gold loads afterwards.
        c.oda_list.getChildAt(0).performClick();
        assertFalse(shown(c.profil_box));
        c.oda_list.getChildAt(1).performClick();
        assertTrue(shown(c.profil_box));
        assertEquals("Bora Hedef", c.profil_name.getText().toString());
        waitFor("Bora's profile", () -> c.altin_sayisi.getText().toString().equals("300"));

        // Binding row 1 into the holder that showed the member's badges must clear both images, so
        // a reused bubble shows nothing from its previous row.
        BubbleHolder mine = (BubbleHolder) c.oda_list.findViewHolderForAdapterPosition(0);
        waitFor("my badges", () -> mine.fresim.getDrawable() != null && mine.bresim.getDrawable() != null);
        ((OdaBoostAdaptor) c.oda_list.getAdapter()).bindViewHolder(mine, 1);
        assertNull(mine.fresim.getDrawable());
        assertNull(mine.bresim.getDrawable());
    }
}
