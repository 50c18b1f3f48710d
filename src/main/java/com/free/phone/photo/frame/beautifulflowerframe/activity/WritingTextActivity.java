/*
 * Lets the user compose a piece of styled text, renders it as HTML in a WebView, and returns a PNG
 * snapshot of it to the caller. The CSS fragment fields and textColor hold the current look. The
 * edit dialog, size seek bar, color picker and style buttons each change one of these fields and
 * then call loadHTMLIntoWebview, which rebuilds the whole page from every field. The OK handler
 * captures the WebView into a bitmap and returns its PNG bytes with RESULT_OK, while cancel
 * finishes without setting a result. An adaptive banner ad is also created and loaded below the
 * content.
 */
package com.free.phone.photo.frame.beautifulflowerframe.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.free.phone.photo.frame.beautifulflowerframe.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;

public class WritingTextActivity extends AppCompatActivity {

    private WebView webView;
    /**
     * Holds HTML, not plain text: the input dialog turns typed newlines into br tags before
     * storing it here.
     */
    private String text = "";

    private ImageButton editButton;

    /**
     * Each CSS fragment begins with a space and ends with a semicolon, so the fragments can be
     * joined in any order into one style attribute.
     */
    private String textSizeCSSString = " font-size: 50px;";
    /**
     * ARGB int that getColorRGBAString turns into a CSS rgba() value on every render.
     */
    private int textColor = Color.BLACK;

    private String textAlignmentCSSString = " text-align:center; ";
    private String textShadowString = "";
    private String fontCSSString = "";

    /**
     * Extra per-style declarations such as transitions, padding, transforms or a gradient
     * background; setStyle clears it when the style changes.
     */
    private String otherCSS = "";

    private FrameLayout adContainerView;
    private AdView adView;

    private HorizontalScrollView stylesScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writing_text);

        webView = findViewById(R.id.webView);

        //Transparent background
        webView.setBackgroundColor(0x00000000);

        //zoom out to fit view
        WebSettings webSettings = webView.getSettings();
        // These two settings work together: the wide viewport lets the page use its own width, and
        // overview mode scales it out to fit the view.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        //initial text string
        text = getString(R.string.app_name);

        editButton = findViewById(R.id.editButton);
        editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showInputDialog();
            }
        });

        stylesScrollView = findViewById(R.id.stylesScrollView);

        ((SeekBar)findViewById(R.id.seekBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Maps progress to pixels as 2*progress+6. Progress 0 gives 6px, and 22 gives
                // the default 50px.
                textSizeCSSString = " font-size: " + Integer.toString(progress * 2 + 6) + "px;";
                loadHTMLIntoWebview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

        // First render uses the app name and the default size, alignment and black color, before
        // the user types anything.
        loadHTMLIntoWebview();

        // Create a new ad view.
        adContainerView = findViewById(R.id.ad_view_container);
        // The ad view is built in code and added to the container, so it needs its unit id here
        // and its size in loadBanner.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_id_1));
        adContainerView.addView(adView);
        loadBanner();
    }

    // Determine the screen width (less decorations) to use for the ad width.
    private AdSize getAdSize() {
        // Converts the window width from pixels to dp, which is the unit the adaptive banner API
        // takes. For example, 1080 px at density 3 gives 360.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBanner() {
        // Set the adaptive ad size on the ad view.

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad size must be set on the AdView before loadAd is called.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

    }

    public void showInputDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.input);
        final EditText input = new EditText(this);
        // The multi-line flag lets the user type line breaks; the OK handler turns each one into a
        // br tag.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        input.setSingleLine(false);
        alertDialogBuilder.setView(input);

        alertDialogBuilder
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                text = input.getText().toString();
                                // Raw newlines would collapse into spaces once the text is placed
                                // inside the HTML div, except under the styles whose otherCSS sets
                                // white-space: pre.
                                text = text.replace("\n", "<br>");

                                loadHTMLIntoWebview();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancel leaves text unchanged, so the previous content stays on
                                // screen.
                                dialog.cancel();
                            }
                        });

        alertDialogBuilder.show();

        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Focus and the soft keyboard are requested 100 ms later, after the dialog has been shown
        // and the EditText is attached to a window.
        input.postDelayed(new Runnable() {
            @Override
            public void run() {
                input.requestFocus();
                imm.showSoftInput(input, 0);
            }
        },100);

    }

    public void cancelButtonTapped(View view) {

        finish();

    }

    public void okButtonTapped(View view) {

        //create bitmap from webview
        webView.buildDrawingCache(true);
        // The cached bitmap is copied into a mutable ARGB_4444 bitmap so it survives
        // destroyDrawingCache below and keeps its alpha channel.
        Bitmap b = webView.getDrawingCache(true).copy(Bitmap.Config.ARGB_4444, true);
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 60 is ignored for this format.
        b.compress(Bitmap.CompressFormat.PNG, 60, bs);
        byte[] byteArray = bs.toByteArray();
        webView.destroyDrawingCache();

        Intent resultIntent = new Intent();
        // The caller receives the compressed PNG bytes rather than a Bitmap under this key and
        // must decode them itself.
        resultIntent.putExtra(MyConstants.TEXT_BITMAP_KEY, byteArray);
        setResult(RESULT_OK, resultIntent);
        finish();

    }

    /**
     * Scales the photo to a height given in dp while keeping its aspect ratio. For example, with
     * newHeight 100 and density 2, h is 200; a 400x300 photo then gets w = 200*400/300.0 = 266.67,
     * truncated to 266.
     */
    public static Bitmap scaleDownBitmap(Bitmap photo, int newHeight, Context context) {

        final float densityMultiplier = context.getResources().getDisplayMetrics().density;

        int h= (int) (newHeight*densityMultiplier);
        int w= (int) (h * photo.getWidth()/((double) photo.getHeight()));

        photo=Bitmap.createScaledBitmap(photo, w, h, true);

        return photo;
    }


    public void styleButtonTapped(View view) {
        // The tapped view's tag must be a decimal string holding the style number; any other tag
        // makes parseInt throw.
        setStyle(Integer.parseInt((String) view.getTag()));
        loadHTMLIntoWebview();

        // Scrolls so the tapped button sits about one third of the way in from the left edge. For
        // example, a button at x = 900 in a 600 px wide strip scrolls to 700.
        stylesScrollView.smoothScrollTo((int)view.getX() - stylesScrollView.getWidth()/3, (int) view.getY());

    }

    public void colorButtonTapped(View view) {

        // Each color the user touches on the wheel is applied at once as a live preview. Because
        // cancel does nothing, a previewed color remains in textColor after the dialog is
        // dismissed.
        ColorPickerDialogBuilder
                .with(this)
                .setTitle(getString(R.string.pick_color))
                .initialColor(textColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        textColor = selectedColor;
                        loadHTMLIntoWebview();
                    }
                })
                .setPositiveButton(R.string.ok, new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        textColor = selectedColor;
                        loadHTMLIntoWebview();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build()
                .show();
    }

    public void loadHTMLIntoWebview() {

        String colorCSSString = " color: " + getColorRGBAString() + "; ";

        // inline-block makes the div only as wide as its text, and break-word lets long words wrap
        // instead of overflowing.
        String webViewText = " word-wrap:break-word; display:inline-block; ";

        // Order matters because later declarations override earlier ones. textSizeCSSString
        // follows the font shorthand, so the seek bar size replaces the size inside a style's
        // font. otherCSS comes after the color, so style 6's color: transparent wins.
        webViewText += fontCSSString + textSizeCSSString + textAlignmentCSSString + colorCSSString + textShadowString + otherCSS;

        webViewText = "<div style= '" + webViewText + "' > " + text + " </div>";

        // A null base URL and an explicit UTF-8 charset let non-ASCII input render correctly from
        // the in-memory string.
        webView.loadDataWithBaseURL(null, webViewText, "text/html; charset=UTF-8", "UTF-8", null);

    }

    public String getColorRGBAString() {

        String hexColor = Integer.toHexString(textColor);

        // Zero is treated as fully transparent. Style 6 uses this so the gradient clipped to the
        // text shows through.
        if (textColor == 0) {
            return "rgba(0,0,0,0)";
        }

        float alpha = 1.0f;
        int start = 0;

        // an 8-digit hex string carries the alpha in its first two digits
        if (hexColor.length() == 8) {
            // Example: Color.BLACK is 0xFF000000, which gives "ff000000". Alpha is then 255/256,
            // about 0.996, start becomes 2, and the result is rgba(0,0,0,0.996...).
            alpha = Integer.valueOf(hexColor.substring(0, 2), 16) / 256f;
            start = 2;
        }

        // Reads the red, green and blue pairs in order from start and converts each from hex to
        // decimal.
        return "rgba(" + Integer.valueOf(hexColor.substring(start, start + 2),16)
                + "," + Integer.valueOf(hexColor.substring(start + 2, start + 4),16)
                + "," + Integer.valueOf(hexColor.substring(start + 4, start + 6),16)
                + "," + alpha
                + ")" ;

    }

    public void setStyle(int style) {


        // All three fragments are cleared first so no shadow, font or extra CSS carries over from
        // the previous style. Size and alignment are kept because this method never touches them.
        textShadowString = "";
        fontCSSString = "";
        otherCSS = "";

        // Each case also sets textColor, replacing any color picked earlier. A number with no case
        // keeps the current color, with the effects cleared.
        switch (style) {

            case 1:

                textColor = Color.rgb(93, 206, 5);
                fontCSSString = " font: sans-serif;";
                textShadowString = " text-shadow:0px 5px 10px #fdff00;";

                break;

            case 2:

                textColor = Color.rgb(255, 255, 255);
                fontCSSString = " font: normal 72px/normal \"Passero One\", Helvetica, sans-serif;";
                textShadowString = " text-shadow: 0 1px 0 rgb(204,204,204) , 0 2px 0 rgb(201,201,201) , 0 3px 0 rgb(187,187,187) , 0 4px 0 rgb(185,185,185) , 0 5px 0 rgb(170,170,170) , 0 6px 1px rgba(0,0,0,0.0980392) , 0 0 5px rgba(0,0,0,0.0980392) , 0 1px 3px rgba(0,0,0,0.298039) , 0 3px 5px rgba(0,0,0,0.2) , 0 5px 10px rgba(0,0,0,0.247059) , 0 10px 10px rgba(0,0,0,0.2) , 0 20px 20px rgba(0,0,0,0.14902);";
                otherCSS = " transition: all 300ms cubic-bezier(0.42, 0, 0.58, 1); ";

                break;

            case 3:

                textColor = Color.rgb(255, 255, 255);
                fontCSSString = " font: normal normal bold 80px/normal Helvetica, sans-serif; ";
                textShadowString = " text-shadow: 1px 1px 0 #2ecc71 , -1px -1px 0 #2ecc71 , 1px -1px 0 #2ecc71 , -1px 1px 0 #2ecc71 ; ";
                otherCSS = " transition: text-shadow 500ms cubic-bezier(0.42, 0, 0.58, 1); ";

                break;

            case 4:

                textColor = Color.rgb(255, 255, 255);
                fontCSSString = " font: normal 48px/normal \"Warnes\", Helvetica, sans-serif; ";
                textShadowString = " text-shadow: 0 0 10px rgba(255,255,255,1) , 0 0 20px rgba(255,255,255,1) , 0 0 30px rgba(255,255,255,1) , 0 0 40px #ff00de , 0 0 70px #ff00de , 0 0 80px #ff00de , 0 0 100px #ff00de ; ";
                otherCSS = "  white-space: pre; transition: all 200ms cubic-bezier(0.42, 0, 0.58, 1); ";

                break;

            case 5:

                textColor = Color.rgb(200, 200, 200);
                fontCSSString = " font: normal 70px/1 \"Aladin\", Helvetica, sans-serif; ";
                textShadowString = " text-shadow: 1px 1px 0 rgba(40,40,40,0.6) , -1px -1px 1px rgba(0,0,0,0.67) ; ";
                otherCSS = " text-transform: normal; text-overflow: clip; white-space: pre; ";

                break;

            case 6:

                // The zero color renders as transparent, and otherCSS paints a radial gradient
                // clipped to the glyph shapes instead.
                textColor = 0;
                fontCSSString = " font: normal 48px/normal \"Warnes\", Helvetica, sans-serif; ";
                textShadowString = "  ";
                otherCSS = " -webkit-background-clip: text; background-clip: text; color: transparent; background-image: radial-gradient(circle farthest-corner at top center, #ff0000 10%, rgb(255, 181, 0) 20%, rgb(245, 255, 0) 30%, rgb(100, 255, 0) 40%, rgb(0, 255, 201) 50%, rgb(0, 177, 255) 60%, #0000ff 70%, rgb(209, 0, 255) 80%, rgb(255, 0, 157) 90%); ";

                break;

            case 7:

                textColor = Color.rgb(32, 44, 45);
                fontCSSString = " font: normal 48px/normal \"Warnes\", Helvetica, sans-serif; ";
                textShadowString = " text-shadow: 0 1px 0 rgb(128,141,147) , -1px 0 0 rgb(205,210,213) , -1px 2px 0 rgb(128,141,147) , -2px 1px 0 rgb(205,210,213) , -2px 3px 0 rgb(128,141,147) , -3px 2px 0 rgb(205,210,213) , -3px 4px 0 rgb(128,141,147) , -4px 3px 0 rgb(205,210,213) , -4px 5px 0 rgb(128,141,147) , -5px 4px 0 rgb(205,210,213) , -5px 6px 0 rgb(128,141,147) , -6px 5px 0 rgb(205,210,213) , -6px 7px 0 rgb(128,141,147) , -7px 6px 0 rgb(205,210,213) , -7px 8px 0 rgb(128,141,147) , -8px 7px 0 rgb(205,210,213) ; ";
                otherCSS = "  ";
                
                break;

            case 8:

                textColor = Color.rgb(255, 255, 255);
                fontCSSString = " font: Comic Sans MS; ";
                textShadowString = " text-shadow: 6px 0 6px #99f, 5px 5px 5px #66f, 0 6px 6px #33f; ";
                // The padding gives the skewed and scaled text room inside the inline-block, and
                // the stroke outlines each glyph in blue.
                otherCSS = " padding: 100px; -webkit-transform: skew(60deg, -30deg) scaleY(0.66); -webkit-text-stroke: 2px #00f; ";                

                break;

            case 9:

                textColor = Color.rgb(241, 235, 229);
                fontCSSString = " font: normal 48px/normal \"Warnes\", Helvetica, sans-serif; ";
                textShadowString = " text-shadow: 0 13.36px 8.896px #c4b59d,0 -2px 1px #fff; ";
                otherCSS = "  ";

                break;


        }

    }
}
