package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class LiveGiftTest extends LiveStandIn {

    /** Opens the gift box and taps the gift at the position on the first page. */
    private void pick(CameraChat c, int position) {
        c.hediye.performClick();
        assertTrue(shown(c.hediye_box));
        HediyePaketOne[] page = new HediyePaketOne[1];
        waitFor("the gifts", () -> {
            for (Fragment f : c.getActivity().getSupportFragmentManager().getFragments())
                if (f instanceof HediyePaketOne && f.getView() != null && ((HediyePaketOne) f).itemAdapter != null) page[0] = (HediyePaketOne) f;
            return page[0] != null && page[0].rc.getAdapter().getItemCount() == 8;
        });
        layout(page[0].rc);
        page[0].rc.getChildAt(position).performClick();
        layout(page[0].rc);
    }

    @Test
    public void aGiftTakesTheSendersGoldRaisesTheCupAndShowsToEveryone() throws Exception {
        Peer lale = peer("506", "Lale Beğen", "504");
        CameraChat c = enter(502, "Can İzler", "Hediye Gecesi");
        int kupa = Integer.parseInt(c.kupa.getText().toString());
        int gold = member("5555020502").getInt("altin");
        pick(c, 2);
        c.adetrakam.performClick();
        c.a3.performClick();
        c.gonder.performClick();

        String h = lale.await("hediye", "\"isim\":\"Can İzler\"");
        assertTrue(h, h.contains("\"kupa\":100") && h.contains("\"adet\":\"10\"") && h.contains("hediyeler/pasta.png") && h.contains(photo(502)));
        waitFor("the gift row", () -> messages(c).contains("Can İzler||x10"));
        assertTrue(shown(c.gifbox));
        assertEquals(String.valueOf(kupa + 100), c.kupa.getText().toString());
        assertEquals(gold - 100, member("5555020502").getInt("altin"));
        String received = new String(fetch("https://app-server.example/Admin/Jsonlar/AppJson.php?data=HediyeGetir&userid=501"), StandardCharsets.UTF_8);
        assertTrue(received, received.contains("\"item\":\"pasta\""));
    }

    @Test
    public void withoutAGiftChosenOrEnoughGoldNothingIsSent() throws Exception {
        CameraChat c = enter(503, "Ece Az", "Hediye Gecesi");
        c.hediye.performClick();
        c.gonder.performClick();
        assertEquals(str(R.string.hediye_secmediniz), toast());
        pick(c, 1);
        c.adetrakam.performClick();
        c.a2.performClick();
        c.gonder.performClick();
        waitStarted(AltinYukle.class);
        assertEquals(5, member("5555030503").getInt("altin"));
    }
}
