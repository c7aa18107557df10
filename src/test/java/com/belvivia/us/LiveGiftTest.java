/*
 * Tests sending gifts in a live room. A chosen gift and count must take gold from the sender,
 * raise the room's cup, reach the other user, and land in the receiver's gifts on the server. A
 * member with no gift chosen or too little gold is stopped. pick opens the gift box, waits until a
 * HediyePaketOne page holds its eight gifts, and taps one. Another test fills the chat with gift,
 * text, dice and own-message rows, then scrolls through them, checking each shown row against a
 * freshly bound one.
 */
package com.belvivia.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class LiveGiftTest extends LiveStandIn {

    /** Opens the gift box and taps the gift at the position on the first page. */
    private void pick(CameraChat c, int position) {
        c.hediye.performClick();
        assertTrue(shown(c.hediye_box));
        HediyePaketOne[] page = new HediyePaketOne[1];
        waitFor("the gifts", () -> {
            // The fragment manager may hold several gift pages. The last one with both a view and
            // an adapter is kept, and the wait ends once it lists 8 gifts.
            for (Fragment f : c.getActivity().getSupportFragmentManager().getFragments())
                if (f instanceof HediyePaketOne && f.getView() != null && ((HediyePaketOne) f).itemAdapter != null) page[0] = (HediyePaketOne) f;
            return page[0] != null && page[0].rc.getAdapter().getItemCount() == 8;
        });
        // Layout before the tap creates the child views; the layout after it applies the selection
        // change.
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
        // adetrakam opens the count choice, where a3 picks 10 gifts, as the event's adet later
        // shows.
        c.adetrakam.performClick();
        c.a3.performClick();
        c.gonder.performClick();

        String h = lale.await("hediye", "\"isim\":\"Can İzler\"");
        // The event carries cup 100, count 10, the cake image and the sender's photo.
        assertTrue(h, h.contains("\"kupa\":100") && h.contains("\"adet\":\"10\"") && h.contains("hediyeler/pasta.png") && h.contains(photo(502)));
        waitFor("the gift row", () -> messages(c).contains("Can İzler|x10"));
        assertTrue(shown(c.gifbox));
        // The cup rises by the same 100 that is taken from the sender's gold.
        assertEquals(String.valueOf(kupa + 100), c.kupa.getText().toString());
        assertEquals(gold - 100, member("5555020502").getInt("altin"));
        // The gifts of receiver 501, fetched from the server, now include the cake.
        String received = new String(fetch("https://app-server.example/Admin/Jsonlar/AppJson.php?data=HediyeGetir&userid=501"), StandardCharsets.UTF_8);
        assertTrue(received, received.contains("\"item\":\"pasta\""));
    }

    /** Lays the chat list out in a window a few rows high. */
    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void chatRowsScrolledIntoViewShowWhatAFreshRowShows() throws Exception {
        CameraChat c = enter(502, "Can İzler", "Hediye Gecesi");
        Peer lale = peer("506", "Lale Beğen", "504");
        // Two rows exist once Lale has joined, and each kind below must add exactly one more.
        waitFor("Lale", () -> c.MessageList.size() == 2);
        // G is a gift, T is a text from Lale, O is the member's own message and D is dice. The 13
        // kinds take the list from 2 to 15 rows.
        for (char kind : "GTTTGDTGDTOTO".toCharArray()) {
            int n = c.MessageList.size();
            if (kind == 'G') lale.emit("hediye_gonder", "504", "506", "501", "", 1, 2, 1, "Lale Beğen", photo(506), "Elif Yayın", "", "", "", "25", 0);
            if (kind == 'T') lale.emit("messagedetection", "Lale Beğen", "Selam " + n, "504", photo(506), "506", "", "", "", "25", 0);
            if (kind == 'O') {
                c.messagetxt.setText("Benim " + n);
                c.send.performClick();
            }
            if (kind == 'D') lale.emit("zar_gonder", "Lale Beğen", String.valueOf(n), "504", photo(506), "", "", "", "506", "25", 0);
            waitFor("row " + n, () -> c.MessageList.size() == n + 1);
        }
        RecyclerView list = c.myRecylerViewYarim;
        RecyclerView.Adapter adapter = list.getAdapter();
        // The list is laid out, moved to the top and laid out again, so the first rows are the
        // visible children.
        window(list, 150);
        list.scrollToPosition(0);
        window(list, 150);
        // The list scrolls 20 px per step, for at most 100 steps, until it reaches the end. At
        // each step, every visible row is compared with a fresh holder bound at the same position:
        // the visibility of six views, the texts, and whether the background has a click listener
        // must all match. This shows that reused rows carry nothing over from earlier content.
        for (int step = 0; step < 100 && list.canScrollVertically(1); step++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // A fresh holder of view type 0 is created for each row, so it starts empty.
                RecyclerView.ViewHolder fresh = adapter.createViewHolder(list, 0);
                adapter.bindViewHolder(fresh, list.getChildAdapterPosition(row));
                for (int id : new int[]{R.id.yarimlytbg, R.id.uyari, R.id.kisa_mesaj, R.id.uzun_mesaj, R.id.yarimhediye, R.id.yarimrakam})
                    assertEquals(texts(fresh.itemView), fresh.itemView.findViewById(id).getVisibility(), row.findViewById(id).getVisibility());
                assertEquals(texts(fresh.itemView), texts(row));
                assertEquals(texts(row), shadowOf(fresh.itemView.<View>findViewById(R.id.yarimlytbg)).getOnClickListener() == null,
                        shadowOf(row.<View>findViewById(R.id.yarimlytbg)).getOnClickListener() == null);
            }
            list.scrollBy(0, 20);
        }
        // The last visible row must be the last message, position 14 of 15, showing that the
        // scroll reached the end.
        assertEquals(c.MessageList.size() - 1, list.getChildAdapterPosition(list.getChildAt(list.getChildCount() - 1)));
    }

    @Test
    public void withoutAGiftChosenOrEnoughGoldNothingIsSent() throws Exception {
        CameraChat c = enter(503, "Ece Az", "Hediye Gecesi");
        c.hediye.performClick();
        c.gonder.performClick();
        // With no gift chosen, sending only shows a toast.
        assertEquals(str(R.string.hediye_secmediniz), toast());
        pick(c, 1);
        c.adetrakam.performClick();
        c.a2.performClick();
        c.gonder.performClick();
        // A gift and count costing more than the member holds start AltinYukle, and the member's 5
        // gold stays untouched.
        waitStarted(AltinYukle.class);
        assertEquals(5, member("5555030503").getInt("altin"));
    }
}
