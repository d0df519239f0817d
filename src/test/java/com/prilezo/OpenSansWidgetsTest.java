/*
 * Builds each of the four OpenSans widget types with fontType values 1 to 5 and one unlisted
 * value, checking each gets the matching shared MyApplication typeface, then checks a button
 * inflated from ChangePasswordActivity's layout.
 */
package com.prilezo;

import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prilezo.activities.ChangePasswordActivity;
import com.prilezo.utils.MyApplication;
import com.prilezo.widgets.OpenSansButton;
import com.prilezo.widgets.OpenSansCheckBox;
import com.prilezo.widgets.OpenSansEditText;
import com.prilezo.widgets.OpenSansTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 19: the fontType attribute picks the OpenSans typeface. */
public class OpenSansWidgetsTest extends AppTestBase {

    @Test
    public void fontTypeSelectsTypeface() {
        Context context = RuntimeEnvironment.getApplication();
        // fonts is parallel to values; the last pair expects an unlisted value such as 9 to fall
        // back to fontRegular.
        Typeface[] fonts = {MyApplication.fontRegular, MyApplication.fontBold, MyApplication.fontCondBold,
                MyApplication.fontItalic, MyApplication.fontSemiBold, MyApplication.fontRegular};
        String[] values = {"1", "2", "3", "4", "5", "9"};
        for (int i = 0; i < values.length; i++) {
            AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.fontType, values[i]).build();
            TextView[] views = {new OpenSansTextView(context, attrs), new OpenSansButton(context, attrs),
                    new OpenSansEditText(context, attrs), new OpenSansCheckBox(context, attrs)};
            for (TextView view : views) {
                // assertSame rather than assertEquals: each widget must hold the very Typeface
                // object MyApplication keeps.
                assertSame(values[i] + " " + view.getClass(), fonts[i], view.getTypeface());
            }
        }
        // A button from a real layout must come out bold, showing the attribute also works when
        // inflated from XML.
        TextView submit = start(ChangePasswordActivity.class).findViewById(R.id.btnSubmit);
        assertSame(MyApplication.fontBold, submit.getTypeface());
    }
}
