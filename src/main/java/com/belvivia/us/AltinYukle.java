/*
 * Shows the gold packages a user can buy, starts a Google Play in-app purchase when one is tapped,
 * and credits the bought gold to the user's account on the server. When the screen opens, it
 * fetches the member's current gold balance. Through the swipe-refresh handler it fetches the
 * package list, and the two requests use separate Volley queues. Tapping a row records its product
 * id in satin_alinan_altin and launches the billing flow. Play then calls onPurchasesUpdated,
 * which consumes each purchase, checks its signature and posts the credit; a successful credit
 * reloads the balance and shows a success dialog.
 */
package com.belvivia.us;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AltinYukle extends AppCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener, PurchasesUpdatedListener {

    /**
     * Queue for the member-balance request and the gold-credit POST.
     */
    public RequestQueue rg;
    /**
     * Separate queue used only by the package-list request in AltinGetir.
     */
    public RequestQueue rg_altin;
    public Fonksiyonlar fonksiyonlar = new Fonksiyonlar();
    /**
     * Backing list shared by reference with every AltinAdaptor built in AltinGetir, so clearing or
     * filling it changes what the attached adapter sees.
     */
    public ArrayList<AltinList> AList;
    public AltinAdaptor altinAdaptor;
    public RecyclerView rc_altin;
    public LinearLayoutManager LinearManager;
    public SwipeRefreshLayout refresh;
    public BillingClient mBillingClient;
    /**
     * Product id of the last tapped row. It is written by the row click and read later, from the
     * consume callback, as the amount to credit, so a second tap before the first purchase
     * finishes replaces it.
     */
    public String satin_alinan_altin;
    public String base64Key = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    public ImageView islemler;
    public TextView altinim,bizeulas;
    public SharedPreferences sharedPreferences;
    public ImageView geri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_altin_yukle);
        // Holds the "sid" used to fetch the balance and the "userid" sent with a purchase credit.
        sharedPreferences = this.getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);
        rg = Volley.newRequestQueue(this);
        rg_altin = Volley.newRequestQueue(this);
        rc_altin = findViewById(R.id.rc_altin);
        AList = new ArrayList<>();
        refresh = findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        // Posting defers the first load until the view's queue runs it, after onCreate has
        // finished building the screen; onRefresh then shows the spinner and loads the packages.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
        islemler = findViewById(R.id.islemler);
        altinim = findViewById(R.id.altinim);
        bizeulas = findViewById(R.id.bizeulas);
        geri = findViewById(R.id.geri);
        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        islemler.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(AltinYukle.this,IslemGecmisi.class));
                                        }
                                    }
        );

        bizeulas.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          startActivity(new Intent(AltinYukle.this,BizeUlasin.class));
                                      }
                                  }
        );

        // Registering this activity as the listener routes every purchase result to
        // onPurchasesUpdated; the connection callbacks below keep no state.
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.setListener(this);
        mBillingClient = builder.build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // The balance load runs alongside the posted package load, and neither waits for the
        // other.
        UyeGetir();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fetches the member record keyed by the "sid" preference (an empty string when unset) and
     * writes its "altin" field to the balance label.
     */
    public void UyeGetir() {
        String UyeGetir = "https://api.example/Admin/Jsonlar/AppJson.php?data=UyeGetir&uname=" + sharedPreferences.getString("sid", "");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, UyeGetir, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray uye = response.getJSONArray("uye");
                    // Each element overwrites the label, so with several records the last one is
                    // shown; an empty array leaves the previous text in place.
                    for (int i = 0; i < uye.length(); i++) {
                        JSONObject jsonObject = uye.getJSONObject(i);
                        altinim.setText(jsonObject.getString("altin"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors leave the balance label as it was.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        rg.add(jsonObjectRequest);
    }

    /**
     * Reloads the package list: clears the current rows first, then on response fills AList from
     * the "altinlar" array (fields altin, fiyat, googleid) and attaches a fresh adapter and layout
     * manager.
     */
    public void AltinGetir() {
        refresh.setRefreshing(true);
        AList.clear();
        // The existing adapter points at AList, so it must be told about the clear before the next
        // layout, or the RecyclerView would still count the old rows.
        if (altinAdaptor != null) altinAdaptor.notifyDataSetChanged();
        String AltinGetir = "https://api.example/Admin/Jsonlar/AppJson.php?data=AltinGetir";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, AltinGetir, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray altinlar = response.getJSONArray("altinlar");
                    for (int i = 0; i < altinlar.length(); i++) {
                        JSONObject jsonObject = altinlar.getJSONObject(i);
                        // A record missing any of the three fields throws into the catch; rows
                        // added before it stay in AList, but no new adapter is attached for them.
                        AList.add(new AltinList(jsonObject.getString("altin"), jsonObject.getString("fiyat"), jsonObject.getString("googleid")));
                    }
                    altinAdaptor = new AltinAdaptor(AList);
                    LinearManager = new LinearLayoutManager(AltinYukle.this);
                    rc_altin.setLayoutManager(LinearManager);
                    rc_altin.setItemAnimator(new DefaultItemAnimator());
                    rc_altin.setAdapter(altinAdaptor);
                    // The spinner is cleared on every exit: here, in the parse catch and in the
                    // error listener, so a failed load does not leave it spinning.
                    refresh.setRefreshing(false);
                } catch (Exception e) {
                    e.fillInStackTrace();
                    refresh.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refresh.setRefreshing(false);
            }
        });
        rg_altin.add(jsonObjectRequest);
    }

    @Override
    public void onRefresh() {
        AltinGetir();
    }

    /**
     * Binds AltinList rows to the altin_list layout; the list it holds is AList itself, not a
     * copy.
     */
    public class AltinAdaptor extends RecyclerView.Adapter<ItemHolder> {
        public List<AltinList> altinList;

        public AltinAdaptor(List<AltinList> jsonObjectList) {
            this.altinList = jsonObjectList;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.altin_list, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(final ItemHolder holder, int position) {
            final AltinList data = altinList.get(position);
            holder.altin_miktari.setText(data.getAltin_miktari());
            holder.altin_fiyati.setText(data.getAltin_fiyati());
            // This listener replaces the one the ItemHolder constructor set, because a view keeps
            // one OnClickListener, so row taps start the purchase instead of reaching
            // ItemHolder.onClick.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before the purchase starts because onPurchasesUpdated receives only
                    // Purchase objects and takes the amount to credit from this field.
                    satin_alinan_altin = data.getGoogleid();
                    buyProduct(data.getGoogleid());
                }
            });
        }

        @Override
        public int getItemCount() {
            return altinList.size();
        }

    }

    /**
     * Looks up the amount and price views of one row; its own click handler does nothing and is
     * replaced at bind time.
     */
    @SuppressWarnings("FieldCanBeLocal")
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView altin_miktari, altin_fiyati;

        public ItemHolder(View itemView) {
            super(itemView);
            altin_miktari = itemView.findViewById(R.id.altin_miktari);
            altin_fiyati = itemView.findViewById(R.id.altin_tutari);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * One package row: the displayed amount, the displayed price, and the Play product id used as
     * the purchase SKU.
     */
    public class AltinList {
        public String altin_miktari, altin_fiyati, googleid;

        public AltinList(String altin_miktari, String altin_fiyati, String googleid) {
            this.altin_miktari = altin_miktari;
            this.altin_fiyati = altin_fiyati;
            this.googleid = googleid;
        }

        public String getAltin_miktari() {
            return altin_miktari;
        }

        public String getAltin_fiyati() {
            return altin_fiyati;
        }

        public String getGoogleid() {
            return googleid;
        }
    }

    /**
     * Posts the credit as form fields uid and altin. Only a JSON reply whose "durum" is 1 reloads
     * the balance and shows the success dialog; any other value, an unparsable reply or a network
     * error gives no visible result.
     */
    public final void JsonAltinYukle(final String uid, final String altin) {
        String url = "https://api.example/Admin/Jsonlar/AppJson.php?data=AltinYukle";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int durum = jsonObject.getInt("durum");
                            if (durum == 1) {
                                UyeGetir();
                                fonksiyonlar.AlertSuccses(getString(R.string.islem_basarili),getString(R.string.satin_alma_basarili),getString(R.string.tamam),AltinYukle.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                params.put("altin", altin);
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };
        rg.add(postRequest);
    }

    /**
     * Called by the billing client after launchBillingFlow. For OK with a list, each purchase is
     * consumed first so the same product can be bought again; the credit is posted only after
     * consumption succeeds and the signature check passes. A cancel and every other code show the
     * cancelled toast.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode == BillingClient.BillingResponse.OK
                && purchases != null) {
            for (final Purchase purchase : purchases) {
                mBillingClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(int responseCode, String outToken) {
                        if (responseCode == BillingClient.BillingResponse.OK) {
                            boolean verifyValidSignature = verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature());
                            // The gold is loaded when the signature check passes
                            if (verifyValidSignature) {
                                // The user id comes from "userid" (null when unset), and the
                                // amount is the product id stored at tap time, not a value read
                                // from the purchase.
                                JsonAltinYukle(sharedPreferences.getString("userid", null), satin_alinan_altin);
                            }
                        }
                    }
                });
            }
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            //Iptal edildi
            billingCanceled();
        } else {
            //Hata alındı
            billingCanceled();
        }
    }

    public final void billingCanceled() {
        Toast.makeText(this, getResources().getString(R.string.islem_iptal_edildi), Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens Play's purchase screen for a one-time (INAPP) product; the outcome arrives
     * asynchronously in onPurchasesUpdated.
     */
    public final void buyProduct(String productId) {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSku(productId);
        builder.setType(BillingClient.SkuType.INAPP);
        BillingFlowParams billingFlowParams = builder.build();
        mBillingClient.launchBillingFlow(this, billingFlowParams);
    }

    /**
     * Delegates to Security.verifyPurchase with the stored public key; an IOException from it
     * counts as an invalid signature.
     */
    public final boolean verifyValidSignature(String signedData, String signature) {
        try {
            return Security.verifyPurchase(base64Key, signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }

}
