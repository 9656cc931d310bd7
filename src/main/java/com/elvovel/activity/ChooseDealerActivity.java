/*
 * Lists the dealers of the WebSite extra as tappable rows, forwarding the tapped dealer as a
 * "dealer" extra to the class given in the "class" extra. Both extras come from
 * BaseActivity.chooseDealerAndForwardWithClass. If either extra is missing, no buttons are added
 * and the list stays empty.
 */
package com.elvovel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elvovel.homanauto.R;
import com.elvovel.model.Dealer;
import com.elvovel.model.WebSite;
import com.elvovel.util.Util;

public class ChooseDealerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.choose_dealer);
        
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.dealers_listing);
        
        // Both values are read from the launching intent's extras, with null as the default when a
        // key is absent.
        final WebSite webSite = (WebSite)Util.getBundleValue(getIntent(), "website", null);
        final Class clazz = (Class)Util.getBundleValue(getIntent(), "class", null);

        if(webSite != null && clazz != null) {
            
            for (final Dealer dealer : webSite.getDealers()) {
                Button textView = new Button(this);
                
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The margins are in raw pixels, and the 1-pixel bottom margin leaves a thin gap
				// between rows.
				params.setMargins(10, 0, 10, 1);
				textView.setLayoutParams(params);
                
				textView.setTextColor(Color.BLACK);
				textView.setTypeface(null, Typeface.BOLD);
				Drawable background = getResources().getDrawable(R.color.white);
                textView.setBackgroundDrawable(background);
                // The dealer id is stored as the view tag, but the click handler uses the captured
                // dealer object instead.
                textView.setTag(dealer.getId());
                
                textView.setText(dealer.getName());
                textView.setGravity(Gravity.LEFT);

                textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
					    // Forwards with a fresh intent, so the WebSite and class extras are not
					    // passed on; only the chosen dealer is.
					    Intent intent = new Intent();
					    intent.putExtra("dealer", dealer);
					    executeActivity(clazz, intent);
					}
				});
                
                linearLayout.addView(textView);
            }
        }
    }

}
