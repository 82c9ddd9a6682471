// Stand-in for the MaskedEditText library (not served by the registries reachable here): an EditText that lays
// the typed characters into a mask ('#' takes one character, everything else is fixed text) and gives back
// what was typed as the raw text. The mask comes from the layout's app:mask attribute; with none, the text is
// kept as typed and the raw text is its digits.
package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaskedEditText extends AppCompatEditText {

    private final String mask;
    private boolean formatting;

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mask = attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "mask");
        if (mask != null) addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                if (formatting) return;
                formatting = true;
                String raw = digits(s.toString());
                String fixed = digits(mask.substring(0, Math.max(0, mask.indexOf('#'))));
                if (!fixed.isEmpty() && raw.startsWith(fixed)) raw = raw.substring(fixed.length());
                String formatted = format(raw);
                s.replace(0, s.length(), formatted);
                formatting = false;
            }
        });
    }

    /** What was typed into the mask's places, without its fixed text. */
    public String getRawText() {
        String text = getText() == null ? "" : getText().toString();
        if (mask == null) return digits(text);
        StringBuilder raw = new StringBuilder();
        for (int i = 0; i < Math.min(text.length(), mask.length()); i++) {
            if (mask.charAt(i) == '#') raw.append(text.charAt(i));
        }
        return raw.toString();
    }

    private String format(String raw) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < mask.length() && next < raw.length(); i++) {
            out.append(mask.charAt(i) == '#' ? raw.charAt(next++) : mask.charAt(i));
        }
        return out.toString();
    }

    private static String digits(String text) {
        return text.replaceAll("[^0-9]", "");
    }
}
