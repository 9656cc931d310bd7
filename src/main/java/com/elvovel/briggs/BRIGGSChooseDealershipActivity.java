/*
 * Lists every dealer from WebSite's shared instance as a tappable white, bold, left-aligned button
 * under a 40 dp header. The boolean "hasBrowseButton" extra picks one of two screen variants. With
 * it, a "CONTACT US" title goes on top, the keyword search box follows the dealer list with a
 * browse button nested inside it, and dealer taps open the contacts screen. Without it, the search
 * box sits at the top and dealer taps open the staff-group screen. A non-empty search keyword
 * opens the staff listing.
 */
package com.elvovel.briggs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvovel.activity.BaseActivity;
import com.elvovel.homanauto.R;
import com.elvovel.model.Dealer;
import com.elvovel.model.WebSite;

public class BRIGGSChooseDealershipActivity extends BaseActivity {
    /**
     * Read once in onCreate and then consulted by the dealer click listeners; it is assigned
     * before any listener exists, so unboxing it never sees null.
     */
    private Boolean hasBrowseButton;
    private LayoutInflater li;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.briggs_abstract_listing);
        li = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        LinearLayout layout = (LinearLayout) findViewById(R.id.listing);

        hasBrowseButton = getIntent().getBooleanExtra("hasBrowseButton", false);

        Button header = (Button) li.inflate(R.layout.briggs_header, null);
        // Converts 40 dp to pixels, so a density of 2.0 gives 80 px; the cast truncates any
        // fraction. The 10-pixel margins below are raw pixels, not dp.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams hParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        hParams.setMargins(10, 0, 10, 0);
        header.setLayoutParams(hParams);
        layout.addView(header);

        // Buttons appear in list order. An empty list leaves only the header, search box and, in
        // the browse variant, the title.
        for (final Dealer dealer : WebSite.getInstance().getDealers()) {
            Button textView = new Button(this);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 10, 1);
            textView.setLayoutParams(params);
            textView.setTextColor(Color.BLACK);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setBackgroundDrawable(getResources().getDrawable(R.color.white));
            // The tag holds the dealer id, but the click listener uses the captured dealer object
            // itself.
            textView.setTag(dealer.getId());
            textView.setText(dealer.getName());
            textView.setGravity(Gravity.LEFT);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("BRIGGSChooseDealershipActivity");
                    intent.putExtra("dealer", dealer);

                    // The same flag that shapes the layout also picks the next screen for the
                    // chosen dealer.
                    if (hasBrowseButton) {
                        executeActivity(BRIGGSContactsActivity.class, intent);
                    }
                    else {
                        executeActivity(BRIGGSChooseStaffGroupActivity.class, intent);
                    }
                }
            });
            layout.addView(textView);
        }


        // Inflated with no parent, so root layout_* attributes from the XML are ignored; its
        // position depends on the variant below.
        final LinearLayout ourTeamSearchboxContainer = (LinearLayout) li.inflate(R.layout.briggs_our_team_searchbox, null);

        if (hasBrowseButton) {
            LinearLayout pageTitleContainer = (LinearLayout) li.inflate(R.layout.page_title, null);
            TextView pageTitle = (TextView) pageTitleContainer.findViewById(R.id.title);
            pageTitle.setText("CONTACT US");
            // Index 0 puts the title above the header already added.
            layout.addView(pageTitleContainer, 0);

            layout.addView(ourTeamSearchboxContainer);

            LinearLayout browseButtonContainer = (LinearLayout) li.inflate(R.layout.briggs_browse_button, null);
            ourTeamSearchboxContainer.addView(browseButtonContainer);

            // The activity-wide lookup finds the button only because the search box holding it was
            // attached to the content view above; doing this before that addView would return
            // null.
            Button browseButton = (Button) findViewById(R.id.browse_button);
            browseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Relaunching with the flag false shows the other variant: no title or browse
                    // button, and the search box at the top.
                    Intent intent = new Intent(BRIGGSChooseDealershipActivity.this, BRIGGSChooseDealershipActivity.class);
                    intent.putExtra("hasBrowseButton", false);

                    startActivity(intent);
                }
            });
        }
        else {
            // Inserted at index 0 so the search box sits above the dealer header.
            layout.addView(ourTeamSearchboxContainer, 0);
        }

        final ImageButton quickSearchButton = (ImageButton) ourTeamSearchboxContainer.findViewById(R.id.button);
        final EditText editText = (EditText) ourTeamSearchboxContainer.findViewById(R.id.edit_text);

        quickSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, so "   " shows the toast.
                String quickSearchValue = editText.getText().toString().trim();

                if (!quickSearchValue.equals("")) {
                    Intent intent = new Intent();
                    // Only the keyword is sent; no dealer is attached on this screen.
                    intent.putExtra("keyword", quickSearchValue);
                    executeActivity(BRIGGSStaffListingActivity.class, intent);
                }
                else {
                    Toast.makeText(BRIGGSChooseDealershipActivity.this, "Input keyword!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
