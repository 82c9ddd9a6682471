/*
 * Inflates MessageBinding with no parent and checks that messageText is the view with
 * R.id.message. It also checks that the layout and a string resource keep their literal numeric
 * ids.
 */
package ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ua.lormelor.androidtv.R;

/** The first commit's bindings inflate their layouts by number: the pinned ids must reach the views. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedLayoutTest {

    @Test
    public void messageBindingFindsEveryViewOfItsPinnedLayout() {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppTheme));
        MessageBinding binding = MessageBinding.inflate(inflater, null, false);
        assertNotNull(binding.messageText);
        assertEquals(R.id.message, binding.messageText.getId());
        // The id is compared against a literal, so any renumbering of layouts fails here.
        assertEquals(0x7f0e0035, R.layout.message);
        // The string at this literal id is read from the application and must be OK.
        assertEquals("OK", RuntimeEnvironment.getApplication().getString(0x7f12005d));
    }
}
