/*
 * Tests writing text. WritingTextActivity builds an HTML page in its WebView from the chosen text,
 * size, style and colour, and after OK the editor adds a new piece with a drawable. html reads
 * back the page last loaded, edit drives the text dialog, and sizeWebView gives the WebView a size
 * so OK has a bitmap to take. The tests compare pages and the colour string built by
 * getColorRGBAString.
 */
package com.free.phone.photo.frame.beautifulflowerframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.free.phone.photo.frame.beautifulflowerframe.activity.MainActivity;
import com.free.phone.photo.frame.beautifulflowerframe.activity.WritingTextActivity;
import com.free.phone.photo.frame.beautifulflowerframe.utils.MyZoomableRotatableImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TextTest {

    private static String html(WritingTextActivity writing) {
        // getLastLoadDataWithBaseURL records the last loadDataWithBaseURL call; its data is the
        // page itself.
        return shadowOf((WebView) writing.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Robolectric's WebView has no renderer, and its setFrame leaves the frame empty: size it as a
     * device does, so that its drawing cache, and with it okButtonTapped, has a bitmap.
     */
    private static void sizeWebView(WritingTextActivity writing) throws Exception {
        View webView = writing.findViewById(R.id.webView);
        String[] edges = {"mRight", "mBottom"};
        for (String edge : edges) {
            // Left and top stay 0, so setting right and bottom to 200 makes a 200x200 view; these
            // fields are private to View and reached by reflection.
            Field field = View.class.getDeclaredField(edge);
            field.setAccessible(true);
            field.setInt(webView, 200);
        }
    }

    /** Opens the edit dialog, types the text and taps the button. */
    private static void edit(WritingTextActivity writing, String text, int button) {
        writing.findViewById(R.id.editButton).performClick();
        // The dialog's EditText is the first child of the AppCompat custom panel.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(text);
        dialog.getButton(button).performClick();
        // Running the looper lets work posted by the click finish before the caller checks the
        // page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theTextButtonWritesTextThatTheEditorAddsOnTopAndCancelAddsNothing() throws Exception {
        MainActivity editor = Photos.openEditor(Photos.jpeg(800, 600, 1), false);
        ViewGroup imageLayout = editor.findViewById(R.id.imageLayout);
        int pieces = imageLayout.getChildCount();
        // Cancel runs first, then OK; both results are passed back to the editor as the system
        // would return them, and only the OK round may add a piece.
        for (boolean ok : new boolean[]{false, true}) {
            editor.findViewById(R.id.textButtonLayout).performClick();
            ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
            WritingTextActivity writing = Robolectric.buildActivity(WritingTextActivity.class, started.intent).setup().get();
            // Before any edit, the page shows the app name as its text.
            assertTrue(html(writing).contains("> " + writing.getString(R.string.app_name) + " </div>"));
            TextView banner = (TextView) ((ViewGroup) writing.findViewById(R.id.ad_view_container)).getChildAt(0);
            assertEquals("Ad", banner.getText().toString());

            edit(writing, "Hello", DialogInterface.BUTTON_POSITIVE);
            sizeWebView(writing);
            writing.findViewById(ok ? R.id.okButton : R.id.cancelButton).performClick();
            assertTrue(writing.isFinishing());
            shadowOf(editor).receiveResult(started.intent, shadowOf(writing).getResultCode(), shadowOf(writing).getResultIntent());
        }
        // Exactly one piece was added, at index pieces, which is the last child, so the text lies
        // on top.
        assertEquals(pieces + 1, imageLayout.getChildCount());
        MyZoomableRotatableImageView text = (MyZoomableRotatableImageView) imageLayout.getChildAt(pieces);
        assertNotNull(text.getDrawable());
    }

    @Test
    public void theEditDialogSizeStylesAndColourPickerBuildThePage() {
        WritingTextActivity writing = Robolectric.buildActivity(WritingTextActivity.class).setup().get();
        // Progress 22 goes with 50px; the 30 set below goes with 66px, so eight steps add 16px.
        assertEquals(22, ((SeekBar) writing.findViewById(R.id.seekBar)).getProgress());
        assertTrue(html(writing).contains(" font-size: 50px;"));
        edit(writing, "Hello #1\n100%", DialogInterface.BUTTON_POSITIVE);
        // Negative leaves the text as it was, so the page keeps Hello #1 with the newline turned
        // into <br>.
        edit(writing, "Other", DialogInterface.BUTTON_NEGATIVE);

        ((SeekBar) writing.findViewById(R.id.seekBar)).setProgress(30);
        // The style tagged 1 sets the colour and shadow seen in the page below; setStyle(1) in the
        // last test gives the same colour.
        writing.findViewById(R.id.stylesScrollView).findViewWithTag("1").performClick();
        // The page is handed over as it is: a "#" in the style or text would end a data: URL.
        assertEquals("<div style= ' word-wrap:break-word; display:inline-block;  font: sans-serif; font-size: 66px; text-align:center; "
                + " color: rgba(93,206,5,0.99609375);  text-shadow:0px 5px 10px #fdff00;' > Hello #1<br>100% </div>", html(writing));

        // A picked colour shows at once; OK keeps it, and so does cancel, as the code says.
        int[] swatches = {0, 4};
        // Swatch 0 gives red and swatch 4 gives green; the first round closes with OK and the
        // second with cancel.
        String[] colours = {"rgba(255,0,0,0.99609375)", "rgba(0,255,0,0.99609375)"};
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE};
        for (int i = 0; i < 2; i++) {
            writing.findViewById(R.id.colorButton).performClick();
            android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            ((ViewGroup) shadowOf(picker).getView()).getChildAt(swatches[i]).performClick();
            // The colour is already in the page before the dialog closes.
            assertTrue(html(writing).contains(" color: " + colours[i] + "; "));
            picker.getButton(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(html(writing).contains(" color: " + colours[i] + "; "));
        }
    }

    @Test
    public void getColorRGBAStringReadsTransparentOpaqueAndAlphaLessColours() throws Exception {
        WritingTextActivity writing = Robolectric.buildActivity(WritingTextActivity.class).setup().get();
        writing.setStyle(6);
        // Style 6 is expected to give a fully transparent colour, with all four parts 0.
        assertEquals("rgba(0,0,0,0)", writing.getColorRGBAString());
        writing.setStyle(1);
        // The alpha here, 0.99609375, is 255/256.
        assertEquals("rgba(93,206,5,0.99609375)", writing.getColorRGBAString());
        Field textColor = WritingTextActivity.class.getDeclaredField("textColor");
        textColor.setAccessible(true);
        // 0x00123456 has an alpha byte of 0 but colour parts 0x12, 0x34 and 0x56, that is 18, 52
        // and 86. Such an alpha-less colour is expected to read as opaque 1.0, while style 6's
        // transparent black reads 0.
        textColor.setInt(writing, 0x00123456);
        assertEquals("rgba(18,52,86,1.0)", writing.getColorRGBAString());
    }
}
