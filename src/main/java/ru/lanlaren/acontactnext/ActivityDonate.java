/*
 * Builds a themed screen listing numbered donation options and closes it when the header or back
 * button is tapped. onCreate applies the app-wide theme and colours from
 * myApplication.themeDrawables to the header, back button and background. It then fills the option
 * texts from HTML string resources. onClick finishes the activity with result code 2.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

public class ActivityDonate extends Activity implements View.OnClickListener
{
    /**
     * Set once in onCreate from Utils.isTalkbackActive; when true, the back button gets a spoken
     * content description.
     */
    public boolean mIsTalkbackActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // установим тему текущую (цвет фона и другое)
        setTheme(myApplication.mThemeId);

        mIsTalkbackActive = Utils.isTalkbackActive(ActivityDonate.this);

        /** Hide the window title. */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_donate_layout);

        // цвет фона активности
        if (myApplication.themeDrawables.isBaseColorsOfThemeOverrided()){
            // The background colour is replaced only when the theme overrides base colours;
            // otherwise the layout's own background stays.
            View view = (View) findViewById(R.id.activity_main_layout);
            view.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
        }

        // кнопка "назад" в заголовке
        ImageButton ib = null;
        if (true)
        {
            ib = (ImageButton) findViewById(R.id.ib_Backward);
            ib.setOnClickListener(this);
            ib.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
            ib.setImageDrawable(myApplication.themeDrawables.ic_chevron_left.getTopmenuIcon());
            // The description is added only when the screen reader is active.
            if (mIsTalkbackActive)
                ib.setContentDescription(getString(myApplication.themeDrawables.ic_chevron_left.nameID));
        }
        TextView tv = (TextView) findViewById(R.id.tv_activity_title);
        tv.setText(R.string.pref_title_donate);

        View vp = (View) findViewById(R.id.tv_activity_subtitle);
        vp.setVisibility(View.GONE);


        View header = (View) findViewById(R.id.activity_header);
        header.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
        // The whole header is clickable too, and onClick treats it like the back button.
        header.setOnClickListener(this);
        
        // When both conditions hold, the empty header view is shown in the header/footer colour
        // and handed to setTaskBarTransparent instead of the regular header.
        if (Utils.isTaskBarCanTransparent() && myApplication.themeDrawables.top_menu_style_as_dialpad){
            View headerMy = (View) findViewById(R.id.activity_header_empty);
            headerMy.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_bottommenu_background_headerfooter);
            headerMy.setVisibility(View.VISIBLE);
        }

        Utils.setTaskBarTransparent(this, Utils.isTaskBarCanTransparent() && myApplication.themeDrawables.top_menu_style_as_dialpad ? R.id.activity_header_empty : R.id.activity_header);
        


        
        TextView textViewHeader = (TextView) findViewById(R.id.textViewHeader);
        textViewHeader.setText(Html.fromHtml(getString(R.string.pref_text_donate_header)));

        // текстовое описание
        int countButtons = 1; // номер очередного способа пожертвования
        TextView textViewPurchasePro = (TextView) findViewById(R.id.textViewPurchasePro);
        textViewPurchasePro.setText(Html.fromHtml(String.valueOf(countButtons++) + ". " + getString(R.string.pref_text_donate_pro)));
        ((TextView) findViewById(R.id.textViewPurchasePro)).setMovementMethod(LinkMovementMethod.getInstance());

        // кнопка "paypal.com"
        TextView textViewPaypal = (TextView) findViewById(R.id.textViewPaypal);
        textViewPaypal.setText(Html.fromHtml(String.valueOf(countButtons++) + ". " + getString(R.string.pref_text_donate_paypal)));
        ((TextView) findViewById(R.id.textViewPaypal)).setMovementMethod(LinkMovementMethod.getInstance());

        // кнопка "yandex.ru"
        TextView textViewYandex = (TextView) findViewById(R.id.textViewYandex);
        textViewYandex.setText(Html.fromHtml(String.valueOf(countButtons++) + ". " + getString(R.string.pref_text_donate_yandex)));
        ((TextView) findViewById(R.id.textViewYandex)).setMovementMethod(LinkMovementMethod.getInstance());
        // If the resource yields no text, only the prefix "3. " remains, which is length 3, so the
        // entry is hidden rather than shown as a bare number.
        if (((TextView) findViewById(R.id.textViewYandex)).getText().toString().length() == 3) // например "2. "
        {
            findViewById(R.id.textViewYandex).setVisibility(View.GONE);
        }

    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v)
    {
        int iviewID = v.getId();
        switch(iviewID)
        {
            case R.id.activity_header:
            case R.id.ib_Backward:
                // Both the header and the back button return result code 2 to the caller before
                // closing.
                setResult(2);
                finish();
                break; 
        }
    }
}
