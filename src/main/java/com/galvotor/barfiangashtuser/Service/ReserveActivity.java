/*
 * Runs a form for booking a reserved service, where the service type passed in the starting intent
 * ("0" to "4") chooses which form sections show and which values are sent. Two debounced
 * destination fields fill autocomplete lists from ApiService. Picking a suggestion stores its
 * name, location and either its price or km in shared fields, and type_des switches to "auto". For
 * type "4", a sliding search panel fills a RecyclerView of ways whose checked ids build
 * ways_id_array. Submitting validates the fields, builds one JSONObject from the form and the
 * shared state, sends it with ApiService.SetServiceReserve, and clears the form on success.
 */
package com.galvotor.barfiangashtuser.Service;

import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.galvotor.barfiangashtuser.Action.ActionClass;
import com.galvotor.barfiangashtuser.Action.ShowAlert;
import com.galvotor.barfiangashtuser.R;
import com.galvotor.barfiangashtuser.Server.ServerData;
import com.galvotor.barfiangashtuser.Service.Ways.MultiMasirAdatper;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ReserveActivity extends AppCompatActivity {
    LinearLayout linear_type_maghsad, linear_type_way_out, linear_bargasht, linear_end_date, linear_type_ekhtiar, linear_start_time2, linear_search_multi_masir;
    LinearLayout linear_type_tarh, linear_kind_service, linear_multi_masir;
    EditText Et_start_date, Et_end_date, Et_start_time, Et_start_time_2,et_search_multi_masir;
    private AutoCompleteTextView Et_maghsad, Et_maghsad_out;
    CardView card_set_reserve;
    TextView Tv_title, tv_card_text;
    RecyclerView recyclerview_multi_masir;
    ImageView Im_close;
    CheckBox check_bargasht, check_koler;
    PersianDatePickerDialog picker;
    SpinKitView progress_set_reserve;
    Spinner spi_type_ekhtiar, spi_type_tarh, spi_kind_service;
    EditText Et_multi_masir;
    /**
     * Each list is the same object its adapter wraps, so searches refill it in place with clear
     * and addAll rather than replacing it.
     */
    private List<ServerData.way> wayList = new ArrayList<>();
    private List<ServerData.way_out> wayOutList = new ArrayList<>();
    private WayAdapter wayAdapter;
    private WayOutAdapter wayOutAdapter;
    private ProgressBar progressBar, progressBar_out;
    RelativeLayout rel_set_data,rel_search_multi_masir;
    /**
     * One main-thread Handler holds the delayed searches for all three search fields, and each
     * field cancels only its own pending Runnable.
     */
    private Handler handler = new Handler();
    Typeface iranianSansFont;
    private ApiService apiService;
    /**
     * These values go straight into the reserve JSON. type_des is "dasti" until a suggestion is
     * picked, and destination is overwritten at submit time while type_des is still "dasti".
     */
    String type_service = "0", destination = "", price_des = "", type_des = "dasti", kind_service = "normal";
    /**
     * Stays 0.0 unless a picked suggestion has a non-empty location, and keeps the last picked
     * values after the text is edited.
     */
    double lat_des = 0.0, lng_des = 0.0;
    /**
     * Set only by an out-of-city suggestion pick and sent for every service type.
     */
    int km = 0;
    TimePickerDialog timePickerDialog;
    /**
     * The order of each array matches the position cases in its spinner listener, so adding or
     * reordering an option means changing its switch too.
     */
    String[] options_tarh = {"ندارد", "طرح ترافیک", "طرح زوج و فرد"};

    String[] options_ekhtiar = {"تمام وقت", "پاره وقت"};

    String[] options_kind_service = {"عادی", "وی آی پی"};

    /**
     * These defaults equal the position-0 results of their spinner switches, so the sent values
     * match the first items before any selection.
     */
    String type_tarh = "0", type_ekhtiar = "0";
    MultiMasirAdatper multiMasirAdatper;
    /**
     * Replaced by the list the multi-way adapter hands back on each check change, and sent as its
     * toString form under "multi_masir".
     */
    private ArrayList<String> ways_id_array = new ArrayList<>();
    /**
     * Kept as a field, not inside the watcher, because the multi-way search watcher is built in
     * CastSearchWay and this is where it cancels its last pending search.
     */
    private Runnable searchRunnableMasir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve);
        EdgeToEdge.enable(this);
        // EdgeToEdge lets content draw behind the system bars, so the root is padded by the bar
        // insets to keep the form out from under them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });


        // Must be present: Cast and the submit logic call equals on it with no null check.
        type_service = getIntent().getStringExtra("type_service");

        // Cast has to run first because it assigns Et_maghsad, Et_maghsad_out and the progress
        // bars that the next lines and the watchers use.
        Cast();
        rel_set_data = findViewById(R.id.rel_set_data);
        // Both adapters use the platform one-line dropdown row, and each reports a picked item
        // through its own BackData callback instead of the AutoCompleteTextView's item listener.
        wayAdapter = new WayAdapter(this, android.R.layout.simple_dropdown_item_1line, wayList);
        wayOutAdapter = new WayOutAdapter(this, android.R.layout.simple_dropdown_item_1line, wayOutList);
        Et_maghsad.setAdapter(wayAdapter);
        Et_maghsad_out.setAdapter(wayOutAdapter);

        wayAdapter.setOnItemClickListener(new WayAdapter.OnItemClickListener() {
            @Override
            public void BackData(ServerData.way item) {
                // Setting destination before the text is written below matters: the setText fires
                // onTextChanged, which sees text equal to destination and so leaves type_des at
                // "auto".
                type_des = "auto";
                destination = item.getName();
                // The location is read as latitude at index 0 and longitude at index 1. An empty
                // location keeps the previous coordinates.
                if (!item.getLocation().isEmpty()) {
                    lat_des = item.getLocation().get(0);
                    lng_des = item.getLocation().get(1);
                }
                price_des = item.getPrice();

                // A null type_tarh from the server falls back to "0", the same value as the
                // spinner's first option.
                if (item.getType_tarh() != null) {
                    type_tarh = item.getType_tarh();
                } else {
                    type_tarh = "0";
                }

                // Writing the name also starts a new debounced search, because the name usually
                // has three or more characters; the dropdown is dismissed so the pick does not
                // reopen the list at once.
                runOnUiThread(() -> {
                    Et_maghsad.setText(item.getName());
                    Et_maghsad.dismissDropDown();
                });

            }
        });

        // Same flow as the in-city pick, but it stores km instead of price_des and type_tarh.
        wayOutAdapter.setOnItemClickListener(new WayOutAdapter.OnItemClickListener() {
            @Override
            public void BackData(ServerData.way_out item) {

                type_des = "auto";
                destination = item.getName();
                if (!item.getLocation().isEmpty()) {
                    lat_des = item.getLocation().get(0);
                    lng_des = item.getLocation().get(1);
                }
                // km persists even if the user later picks an in-city destination, because only
                // this callback writes it.
                km = item.getKm();


                runOnUiThread(() -> {
                    Et_maghsad_out.setText(item.getName());
                    Et_maghsad_out.dismissDropDown();
                });
            }
        });


        Et_maghsad.addTextChangedListener(new TextWatcher() {
            private Runnable searchRunnable;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // debounce: only search once typing pauses
                if (searchRunnable != null) {
                    handler.removeCallbacks(searchRunnable);
                }
                // Example: typing "abcd" quickly posts and cancels a search on each key from "abc"
                // on, so only "abcd" is searched, 700 ms after the last key. Text shorter than 3
                // characters cancels any pending search and hides the spinner.
                if (charSequence.length() >= 3) {
                    // Text other than the picked suggestion's name is typed by hand again.
                    if (!charSequence.toString().equals(destination)) {
                        type_des = "dasti";
                    }
                    // The spinner shows at once for the wait. searchCities hides it on both its
                    // success and error paths.
                    progressBar.setVisibility(View.VISIBLE);
                    searchRunnable = () -> searchCities(charSequence.toString());
                    handler.postDelayed(searchRunnable, 700);
                } else {
                    // Any text under three characters counts as typed by hand, even if a
                    // suggestion was picked before.
                    type_des = "dasti";
                    progressBar.setVisibility(View.GONE);

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Mirrors the in-city watcher for the out-of-city field, with its own pending Runnable and
        // progressBar_out. Both watchers write the same type_des and compare with the same
        // destination.
        Et_maghsad_out.addTextChangedListener(new TextWatcher() {
            private Runnable searchRunnable;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (searchRunnable != null) {
                    handler.removeCallbacks(searchRunnable);
                }
                if (charSequence.length() >= 3) {
                    if (!charSequence.toString().equals(destination)) {
                        type_des = "dasti";
                    }
                    progressBar_out.setVisibility(View.VISIBLE);
                    searchRunnable = () -> searchWayOut(charSequence.toString());
                    handler.postDelayed(searchRunnable, 700);
                } else {
                    type_des = "dasti";
                    progressBar_out.setVisibility(View.GONE);

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    /**
     * Binds the views, sets the title per service type, fills the three spinners, then shows or
     * hides sections by type. Later type checks only change the sections they name, so sections
     * they don't touch keep the state the layout gives them.
     */
    void Cast() {
        Tv_title = findViewById(R.id.Tv_title);
        Im_close = findViewById(R.id.Im_close);
        if (type_service.equals("0")) {
            Tv_title.setText("ثبت  سرویس رزرو در اختیار");
        }
        if (type_service.equals("1")) {
            Tv_title.setText("ثبت  سرویس رزرو مسیردار");
        }
        if (type_service.equals("2")) {
            Tv_title.setText("ثبت  سرویس رزرو برون شهری");
        }
        if (type_service.equals("3")) {
            Tv_title.setText("ثبت  سرویس رزرو برون شهری-در اختیار");
        }
        if (type_service.equals("4")) {
            Tv_title.setText("ثبت  سرویس رزرو چندمسیره");
        }
        // Routed through onBackPressed, so the close icon first shuts an open multi-way search
        // panel before it leaves the screen.
        Im_close.setOnClickListener(view -> onBackPressed());


        spi_type_ekhtiar = findViewById(R.id.spi_type_ekhtiar);
        spi_type_tarh = findViewById(R.id.spi_type_tarh);
        spi_kind_service = findViewById(R.id.spi_kind_service);

        ArrayAdapter<String> adapter_ekhtiar = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, options_ekhtiar);
        adapter_ekhtiar.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spi_type_ekhtiar.setAdapter(adapter_ekhtiar);


        ArrayAdapter<String> adapter_tarh = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, options_tarh);
        adapter_tarh.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spi_type_tarh.setAdapter(adapter_tarh);

        ArrayAdapter<String> adapter_kind_service = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, options_kind_service);
        adapter_kind_service.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spi_kind_service.setAdapter(adapter_kind_service);


        linear_kind_service = findViewById(R.id.linear_kind_service);
        linear_type_maghsad = findViewById(R.id.linear_type_maghsad);
        linear_type_way_out = findViewById(R.id.linear_type_way_out);
        linear_bargasht = findViewById(R.id.linear_bargasht);
        linear_end_date = findViewById(R.id.linear_end_date);
        linear_type_ekhtiar = findViewById(R.id.linear_type_ekhtiar);
        linear_start_time2 = findViewById(R.id.linear_start_time2);
        linear_type_tarh = findViewById(R.id.linear_type_tarh);
        linear_multi_masir = findViewById(R.id.linear_multi_masir);
        Et_multi_masir = findViewById(R.id.Et_multi_masir);


        // Type "0" has no destination or return sections and shows the end date, tarh and ekhtiar
        // choices.
        if (type_service.equals("0")) {

            linear_type_maghsad.setVisibility(View.GONE);
            linear_type_way_out.setVisibility(View.GONE);
            linear_bargasht.setVisibility(View.GONE);
            linear_type_tarh.setVisibility(View.VISIBLE);
            linear_end_date.setVisibility(View.VISIBLE);
            linear_type_ekhtiar.setVisibility(View.VISIBLE);
        }

        if (type_service.equals("1")) {
            linear_type_way_out.setVisibility(View.GONE);
            linear_end_date.setVisibility(View.GONE);
            linear_type_tarh.setVisibility(View.GONE);
            linear_type_maghsad.setVisibility(View.VISIBLE);
            linear_bargasht.setVisibility(View.VISIBLE);
        }

        CastSearchWay();
        rel_search_multi_masir=findViewById(R.id.rel_search_multi_masir);
        // Type "4" shows the multi-way field. A tap hides the form, which keeps its layout space,
        // and slides in the search panel; onBackPressed reverses this.
        if (type_service.equals("4")) {
            linear_type_way_out.setVisibility(View.GONE);
            linear_end_date.setVisibility(View.GONE);
            linear_type_tarh.setVisibility(View.GONE);
            linear_multi_masir.setVisibility(View.VISIBLE);
            linear_bargasht.setVisibility(View.GONE);
            Et_multi_masir.setOnClickListener(view -> {
                rel_set_data.setVisibility(View.INVISIBLE);
                Animation anim_up = AnimationUtils.loadAnimation(this, R.anim.up);
                rel_search_multi_masir.startAnimation(anim_up);
                rel_search_multi_masir.setVisibility(View.VISIBLE);

            });

        }


        // Types "2" and "3" both use the out-of-city destination field. "3" adds end date, tarh
        // and ekhtiar and hides the return option, while "2" hides end date and tarh.
        if (type_service.equals("2") || type_service.equals("3")) {
            if (type_service.equals("2")) {
                linear_type_tarh.setVisibility(View.GONE);
                linear_end_date.setVisibility(View.GONE);
            } else {
                linear_bargasht.setVisibility(View.GONE);
                linear_type_tarh.setVisibility(View.VISIBLE);
                linear_end_date.setVisibility(View.VISIBLE);

                linear_type_ekhtiar.setVisibility(View.VISIBLE);
            }
            linear_type_maghsad.setVisibility(View.GONE);
            linear_type_way_out.setVisibility(View.VISIBLE);

        }
        check_bargasht = findViewById(R.id.check_bargasht);
        check_koler = findViewById(R.id.check_koler);

        spi_type_tarh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Positions map to "0", "traffic" and "zoj_fard", in the order of options_tarh.
                switch (position) {
                    case 0:
                        type_tarh = "0";
                        break;
                    case 1:
                        type_tarh = "traffic";
                        break;
                    case 2:
                        type_tarh = "zoj_fard";
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });


        spi_type_ekhtiar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Position 1 selects the second option and shows a second start time, which
                // ValidateData then requires and SetServiceReserve sends as time_start_2.
                switch (position) {
                    case 0:
                        type_ekhtiar = "0";
                        linear_start_time2.setVisibility(View.GONE);
                        break;
                    case 1:
                        type_ekhtiar = "1";
                        linear_start_time2.setVisibility(View.VISIBLE);
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        spi_kind_service.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Maps the two options_kind_service positions to "normal" and "vip".
                switch (position) {
                    case 0:
                        kind_service = "normal";

                        break;
                    case 1:
                        kind_service = "vip";
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });


        // Resets each spinner to its first option so the displayed choice agrees with the default
        // field values.
        spi_type_tarh.setSelection(0);
        spi_type_ekhtiar.setSelection(0);
        spi_kind_service.setSelection(0);


        Et_maghsad = findViewById(R.id.Et_maghsad);
        Et_maghsad_out = findViewById(R.id.Et_maghsad_out);

        progressBar = findViewById(R.id.progressBar);
        progressBar_out = findViewById(R.id.progressBar_out);

        Et_start_date = findViewById(R.id.Et_start_date);
        Et_end_date = findViewById(R.id.Et_end_date);
        Et_start_time = findViewById(R.id.Et_start_time);
        Et_start_time_2 = findViewById(R.id.Et_start_time_2);

        // Both dates start with ActionClass's value for today, so a fresh form passes the date
        // checks in ValidateData unchanged.
        Et_start_date.setText(ActionClass.DayDateWitZero());
        Et_end_date.setText(ActionClass.DayDateWitZero());

        card_set_reserve = findViewById(R.id.card_set_reserve);
        progress_set_reserve = findViewById(R.id.progress_set_reserve);
        tv_card_text = findViewById(R.id.tv_card_text);


        // One ApiService serves every search and the final submit in this screen.
        apiService = new ApiService(this);


        // The font is loaded once here and reused by every date picker dialog.
        iranianSansFont = Typeface.createFromAsset(getAssets(), "fonts/iranian_sans.ttf");

        Et_start_date.setOnClickListener(view -> {
            CreateDialogPicker("start");
        });
        Et_end_date.setOnClickListener(view -> {
            CreateDialogPicker("end");
        });

        // The current text is passed so the time dialog can open at the earlier choice. The second
        // time field passes null instead.
        Et_start_time.setOnClickListener(view -> {
            String time_before = Et_start_time.getText().toString();
            ActionClass.CreateTimeDialog(this, time_before, new ActionClass.TimePickerCallback() {
                @Override
                public void onTimeSelected(String selectedTime) {
                    Et_start_time.setText(selectedTime);
                }
            });
        });

        Et_start_time_2.setOnClickListener(view -> {
            ActionClass.CreateTimeDialog(this, null, new ActionClass.TimePickerCallback() {
                @Override
                public void onTimeSelected(String selectedTime) {
                    Et_start_time_2.setText(selectedTime);
                }
            });
        });

        // Each tap runs the whole validate-and-send path. The card swaps its text for a spinner
        // until the result returns.
        card_set_reserve.setOnClickListener(view -> {
            SetServiceReserve();
        });

    }


    /**
     * Sets up the search box inside the multi-way panel. While a search is pending the loading row
     * covers the results list, and the list returns when the result arrives or the text gets
     * shorter than three characters.
     */
    void CastSearchWay() {

        et_search_multi_masir = findViewById(R.id.et_search_multi_masir);
        recyclerview_multi_masir = findViewById(R.id.recyclerview_multi_masir);
        linear_search_multi_masir = findViewById(R.id.linear_search_multi_masir);

        et_search_multi_masir.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (searchRunnableMasir != null) {
                    handler.removeCallbacks(searchRunnableMasir);
                }
                if (charSequence.length() >= 3) {
                    recyclerview_multi_masir.setVisibility(View.INVISIBLE);
                    linear_search_multi_masir.setVisibility(View.VISIBLE);
                    searchRunnableMasir = () -> searchMultiMasir(charSequence.toString());
                    handler.postDelayed(searchRunnableMasir, 700);
                } else {
                    linear_search_multi_masir.setVisibility(View.INVISIBLE);
                    recyclerview_multi_masir.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    /**
     * Both outcomes hide the loading row and show the list again. On error the list keeps its
     * earlier results.
     */
    void searchMultiMasir(String query) {
        apiService.ListWay(query, new ApiService.ResponseListWay() {
            @Override
            public void Data(List<ServerData.way> list) {

                linear_search_multi_masir.setVisibility(View.INVISIBLE);
                recyclerview_multi_masir.setVisibility(View.VISIBLE);

                // The adapter is built once, on the first result, with the current ways_id_array
                // so checks persist. Later searches only swap its data, which keeps those checks.
                if (multiMasirAdatper == null) {
                    multiMasirAdatper = new MultiMasirAdatper(ReserveActivity.this, list, ways_id_array, new MultiMasirAdatper.CheckedCheckbox() {
                        @Override
                        public void Check(boolean check, ArrayList<String> array_id, String name_way) {
                            // The adapter's list replaces this field, so the value sent at submit
                            // is whatever the adapter last reported.
                            ways_id_array = array_id;

                            // A check appends " " plus the way's name, so the field reads like " A
                            // B" after checking A then B.
                            if (check) {
                                Et_multi_masir.append(" " + name_way);
                            } else {
                                String currentText = Et_multi_masir.getText().toString();
                                if (currentText.contains(name_way)) {
                                    String newText;
                                    // When no way is left checked the field is cleared fully,
                                    // which also drops any stray spaces.
                                    if (ways_id_array.isEmpty()) {
                                        newText = "";
                                    } else {
                                        // Pattern.quote makes characters in the name match
                                        // literally, and the \b boundaries keep the rest of the
                                        // text. Example: " A B" with B unchecked becomes " A " and
                                        // trims to "A".
                                        newText = currentText.replaceAll("\\b" + Pattern.quote(name_way) + "\\b", "").trim();
                                    }
                                    Et_multi_masir.setText(newText);
                                }
                            }

                        }
                    });
                    recyclerview_multi_masir.setLayoutManager(new LinearLayoutManager(ReserveActivity.this));
                    recyclerview_multi_masir.setAdapter(multiMasirAdatper);
                } else {
                    multiMasirAdatper.updateData(list);
                }
            }

            @Override
            public void error(String error) {
                linear_search_multi_masir.setVisibility(View.INVISIBLE);
                recyclerview_multi_masir.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * Fills the in-city suggestions for a query. The spinner hide is posted to the UI thread, but
     * the list refill and notify run on whatever thread calls the callback.
     */
    private void searchCities(String query) {

        apiService.ListWay(query, new ApiService.ResponseListWay() {
            @Override
            public void Data(List<ServerData.way> list) {
                runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                });
                // An empty result keeps the old suggestions in the list and marks the destination
                // as typed by hand, since nothing matched.
                if (!list.isEmpty()) {
                    wayList.clear();
                    wayList.addAll(list);
                    wayAdapter.notifyDataSetChanged();
                } else {
                    type_des = "dasti";
                }
            }

            @Override
            public void error(String error) {
                runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                });
            }
        });

    }

    /**
     * Same as searchCities but through ListWayOut, filling wayOutList and hiding progressBar_out.
     */
    private void searchWayOut(String query) {
        apiService.ListWayOut(query, new ApiService.ResponseListWayOut() {
            @Override
            public void Data(List<ServerData.way_out> list) {
                runOnUiThread(() -> {
                    progressBar_out.setVisibility(View.GONE);
                });
                if (!list.isEmpty()) {
                    wayOutList.clear();
                    wayOutList.addAll(list);
                    wayOutAdapter.notifyDataSetChanged();
                } else {
                    type_des = "dasti";
                }
            }

            @Override
            public void error(String error) {
                runOnUiThread(() -> {
                    progressBar_out.setVisibility(View.GONE);
                });
            }
        });

    }

    /**
     * Opens the Jalali date picker for "start" or "end". For "end" the dialog opens at the current
     * start date, and an earlier pick is rejected and the dialog reopened until the end is on or
     * after the start.
     */
    void CreateDialogPicker(String type) {

        //-- check start date
        if (type.equals("end")) {
            if (Et_start_date.getText().toString().isEmpty()) {
                Et_start_date.setError("لطفا ابتدا تاریخ شروع را انتخاب کنید");
                return;
            }
        }


        // jalaliDayDate is read as year, month, day at indexes 0 to 2, and "start" opens on today.
        int[] day_date = ActionClass.jalaliDayDate();
        int year = day_date[0];
        int month = day_date[1];
        int day = day_date[2];
        // The start text is split on "/" into year, month and day, the format this picker writes
        // for start picks.
        if (type.equals("end")) {
            String[] date = Et_start_date.getText().toString().split("/");
            year = Integer.parseInt(date[0]);
            month = Integer.parseInt(date[1]);
            day = Integer.parseInt(date[2]);
        }
        int finalYear = year;
        int finalMonth = month;
        int finalDay = day;


        // The minimum year is the year the dialog opens on, which for "end" keeps years before the
        // start date out of the list.
        picker = new PersianDatePickerDialog(this)
                .setPositiveButtonString("انتخاب")
                .setNegativeButton("بیخیال")
                .setTodayButton("امروز").setTodayButtonVisible(true)
                .setMinYear(year)
                .setMaxYear(-1)
                .setMaxDay(-3)
                .setInitDate(year, month, day)
                .setTypeFace(iranianSansFont)
                .setActionTextColor(Color.BLUE)
                .setTitleType(2).setShowInBottomSheet(true)
                .setListener(new PersianPickerListener() {
                    @Override
                    public void onDateSelected(PersianPickerDate persianPickerDate) {
                        // تنظیم ماه و روز انتخاب شده
                        String monthSelect = persianPickerDate.getPersianMonth() < 10 ? "0" + persianPickerDate.getPersianMonth() : String.valueOf(persianPickerDate.getPersianMonth());
                        // Month and day are zero-padded to two digits, so month 5, day 3 of 1403
                        // prints as "1403/05/03".
                        String daySelect = persianPickerDate.getPersianDay() < 10 ? "0" + persianPickerDate.getPersianDay() : String.valueOf(persianPickerDate.getPersianDay());
                        String selected_date = persianPickerDate.getPersianYear() + "/" + monthSelect + "/" + daySelect;

                        if (type.equals("start")) {
                            runOnUiThread(() -> {
                                Et_start_date.setText(selected_date);
                            });
                        } else {
                            // The date is packed as one sortable integer: year*10000 + month*100 +
                            // day. For example, 1403/05/03 becomes 14030503.
                            int selectedValue = persianPickerDate.getPersianYear() * 10000 + persianPickerDate.getPersianMonth() * 100 + persianPickerDate.getPersianDay();
                            // Start 1403/05/10 packs to 14030510, so an end of 1403/05/09
                            // (14030509) fails and 1403/05/10 passes, because an end equal to the
                            // start is allowed.
                            if (selectedValue >= finalYear * 10000 + finalMonth * 100 + finalDay) {
                                runOnUiThread(() -> {
                                    Et_end_date.setText(selected_date);
                                });

                            } else {
                                ActionClass.CustomToast(ReserveActivity.this, "تاریخ پایان بزرگتر یا مساوی تاریخ شروع باید باشد");
                                runOnUiThread(() -> {
                                    // Reopening the dialog keeps the user choosing until a valid
                                    // end date is picked or the dialog is dismissed.
                                    CreateDialogPicker("end");
                                });
                            }
                        }
                    }

                    @Override
                    public void onDismissed() {
                    }
                });
        picker.show();
    }

    /**
     * Shows the loading state, validates, then builds the JSON and sends it. A failed validation
     * restores the card text at once, and a sent request restores it in its success or error
     * callback.
     */
    void SetServiceReserve() {
        tv_card_text.setVisibility(View.GONE);
        progress_set_reserve.setVisibility(View.VISIBLE);
        if (ValidateData()) {

            // A hand-typed destination is read from the visible field: Et_maghsad_out for the
            // out-of-city types "2" and "3", Et_maghsad otherwise.
            if (type_des.equals("dasti")) {
                destination = (type_service.equals("2") || type_service.equals("3") ? Et_maghsad_out : Et_maghsad).getText().toString();
            }

            String start_date, end_date, start_time;

            start_date = Et_start_date.getText().toString();

            // Only types "0" and "3" have an end date field. Every other type sends the start date
            // as end_date, so the request always carries both.
            if (type_service.equals("0") || type_service.equals("3")) {
                end_date = Et_end_date.getText().toString();
            } else {
                end_date = Et_start_date.getText().toString();

            }

            start_time = Et_start_time.getText().toString();

            JSONObject reserve_data = new JSONObject();
            try {
                // Keys are sent for every type, including ones a given type does not use, such as
                // km or price_des.
                reserve_data.put("type_service", type_service);
                reserve_data.put("type_tarh", type_tarh);
                reserve_data.put("kind_service", kind_service);
                reserve_data.put("type_ekhtiar", type_ekhtiar);

                reserve_data.put("destination", destination);
                reserve_data.put("price_des", price_des);

                reserve_data.put("type_des", type_des);


                reserve_data.put("lat_des", lat_des);
                reserve_data.put("lng_des", lng_des);

                reserve_data.put("start_date", start_date);
                reserve_data.put("end_date", end_date);

                reserve_data.put("start_time", start_time);
                reserve_data.put("km", km);

                // Both checkboxes are read for every type, even where their section is hidden.
                reserve_data.put("bargasht", check_bargasht.isChecked());
                reserve_data.put("koler", check_koler.isChecked());
                // ArrayList.toString gives a bracketed, comma-separated form. Ids "3" and "7" are
                // sent as "[3, 7]", and no ids are sent as "[]".
                reserve_data.put("multi_masir", ways_id_array.toString());




                // The second time goes out only for the second ekhtiar option, which matches the
                // check in ValidateData.
                if (type_ekhtiar.equals("1")) {
                    reserve_data.put("time_start_2", Et_start_time_2.getText().toString());
                }

                apiService.SetServiceReserve(reserve_data, new ApiService.ResponseSetServiceReserve() {
                    @Override
                    public void success() {
                        new ShowAlert(ReserveActivity.this).DialogSupport("success");
                        runOnUiThread(() -> {
                            // On success the text fields and chosen ways are cleared, and the
                            // spinner is swapped back to the card text.
                            Et_maghsad.setText("");
                            Et_maghsad_out.setText("");
                            Et_multi_masir.setText("");
                            ways_id_array.clear();

                            Et_start_date.setText("");
                            Et_end_date.setText("");
                            Et_start_time.setText("");
                            Et_start_time_2.setText("");

                            tv_card_text.setVisibility(View.VISIBLE);
                            progress_set_reserve.setVisibility(View.GONE);
                        });
                    }

                    @Override
                    public void error(String error) {
                        new ShowAlert(ReserveActivity.this).DialogSupport("no_user");
                        tv_card_text.setVisibility(View.VISIBLE);
                        progress_set_reserve.setVisibility(View.GONE);
                    }
                });

            } catch (JSONException e) {
                // JSONObject.put throws JSONException for a non-finite double such as lat_des or
                // lng_des, and this rethrows it unchecked.
                throw new RuntimeException(e);

            }

        } else {
            // A validation failure has already set an error on one field, so only the card's
            // loading state needs undoing.
            tv_card_text.setVisibility(View.VISIBLE);
            progress_set_reserve.setVisibility(View.GONE);
        }

    }

    /**
     * The checks run in order and stop at the first failure, so only one field shows an error at a
     * time. End date is required for types "0" and "3", which send it, and destination only for
     * type "1".
     */
    boolean ValidateData() {
        if (Et_start_date.getText().toString().isEmpty()) {
            Et_start_date.setError("لطفا تاریخ شروع را انتخاب کنید");
            return false;
        }
        if (Et_start_time.getText().toString().isEmpty()) {
            Et_start_time.setError("لطفا ساعت شروع را انتخاب کنید");
            return false;
        }
        if (type_service.equals("0") || type_service.equals("3")) {
            if (Et_end_date.getText().toString().isEmpty()) {
                Et_end_date.setError("لطفا تاریخ پایان را انتخاب کنید");
                return false;
            }
        }
        // This check does not look at the service type, so if the second ekhtiar option is chosen,
        // a second time is required for every type.
        if (type_ekhtiar.equals("1")) {
            if (Et_start_time_2.getText().toString().isEmpty()) {
                Et_start_time_2.setError("لطفا ساعت دوم را انتخاب کنید");
                return false;
            }
        }
        if (type_service.equals("1")) {
            if (Et_maghsad.getText().toString().isEmpty()) {
                Et_maghsad.setError("لطفا مقصد را انتخاب کنید");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // With the multi-way search panel open, back closes it and shows the form again instead of
        // leaving the activity.
        if(rel_search_multi_masir.getVisibility() == View.VISIBLE){
            rel_search_multi_masir.setVisibility(View.INVISIBLE);
            rel_set_data.setVisibility(View.VISIBLE);
        }else{
            super.onBackPressed();
        }
    }

}
