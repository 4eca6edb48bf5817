/*
 * Static helpers shared by the app's screens: text checks and formatting, time conversion,
 * resource and theme lookups, bitmap and stream loading, and Uri metadata queries. Most helpers
 * stand alone. fromHtml hands each img source to getCodeDrawable, which builds a drawable name and
 * resolves it through getResId. getCodeDrawable and getDrawableFromAssets reach the current
 * activity through MainActivity.getInstance, so one must exist when they run. The stream and
 * content resolver helpers turn failures into null or a fallback value rather than throwing. The
 * exception is fontToBase64String, which lets IOException through to its caller.
 */
package com.norbevan.book.tools;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.Base64;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.norbevan.book.MainActivity;
import com.norbevan.book.model.LanguageEnum;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public final class Tools {

    /**
     * This is the layout of server dates, with a 24-hour clock and no zone. The zone is supplied
     * separately by the caller of fromStringDateToIntInSeconds.
     */
    private static final DateTimeFormatter SERVER_DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * There are 62 letters and digits, so each character of getRandomString is one of 62 equally
     * likely choices.
     */
    private static final String RANDOM_STRING_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private Tools() {
    }

    // "1,2,3," -> "1,2,3"
    public static String removeLastSymbol(String value) {
        // An empty string is returned as it is, because substring(0, -1) would throw. Any other
        // string loses its last character whatever that character is.
        return value.isEmpty() ? value : value.substring(0, value.length() - 1);
    }

    public static int fromDPToPX(int dp) {
        // This uses the system display density, not an activity's. For example, 24 dp at density
        // 2.75 is 66 px, and at 1.5 it rounds 36.0 to 36.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getNowInSeconds() {
        // The division drops the milliseconds, so 1999 ms past a second still reads as that
        // second.
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static boolean isNumeric(String value) {
        // Without UNICODE_CHARACTER_CLASS, \d means ASCII 0-9 only. So "42" passes, while "", "-1"
        // and "4.2" fail, as does null.
        return value != null && value.matches("\\d+");
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String getRandomString(int length) {
        // A new SecureRandom is made on every call. Each character comes from an independent
        // nextInt over the 62-character set.
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(RANDOM_STRING_CHARS.charAt(random.nextInt(RANDOM_STRING_CHARS.length())));
        }
        return builder.toString();
    }

    public static ZoneId kyivZone() {
        return ZoneId.of("Europe/Kiev");
    }

    // a server date "yyyy-MM-dd HH:mm:ss" given in the zone "from", as epoch seconds
    public static long fromStringDateToIntInSeconds(String date, ZoneId from, ZoneId to) {
        // The text is parsed as a local time and placed in the from zone, and the instant becomes
        // epoch seconds. Text in any other layout throws DateTimeParseException.
        return LocalDateTime.parse(date, SERVER_DATE_FORMAT).atZone(from).withZoneSameInstant(to).toEpochSecond();
    }

    public static String getTimeAgo(int secondsAgo, LanguageEnum language) {
        String[][] words = {
                // just now, minutes, hours, days, ago
                {"just now", "min", "h", "d", "ago"},
                {"щойно", "хв", "год", "дн", "тому"},
                {"только что", "мин", "ч", "дн", "назад"}};
        // Rows are picked by the enum's ordinal, so the rows must stay in the same order as the
        // LanguageEnum constants.
        String[] word = words[language.ordinal()];
        // Anything under a minute, including a negative value, gives the "just now" word.
        if (secondsAgo < 60) {
            return word[0];
        }
        // The units cascade and each one truncates, so only the largest nonzero unit is shown. For
        // example, 3700 seconds gives 61 minutes, 1 hour and 0 days, which reads "1 h ago". 90000
        // seconds gives 1 day, which reads "1 d ago".
        int minutes = secondsAgo / 60;
        int hours = minutes / 60;
        int days = hours / 24;
        if (days > 0) {
            return days + " " + word[3] + " " + word[4];
        }
        if (hours > 0) {
            return hours + " " + word[2] + " " + word[4];
        }
        return minutes + " " + word[1] + " " + word[4];
    }

    // comment images are <img src="*code"> (a sign) and <img src="_code"> (a marking)
    public static Spanned fromHtml(String html) {
        // Legacy mode is used. The image getter turns each img source into a sign or marking icon,
        // and no tag handler is set.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, Tools::getCodeDrawable, null);
    }

    public static Drawable getCodeDrawable(String source) {
        Context context = MainActivity.getInstance();
        // "*" selects the sign set. Any other first character, "_" included, selects the marking
        // set.
        String prefix = source.startsWith("*") ? "s" : "r";
        // For example, "*3.1" becomes "s3_1_preview" and "_1.2" becomes "r1_2_preview", because
        // dots are not allowed in resource names.
        int id = getResId(context, prefix + source.substring(1).replace(".", "_") + "_preview");
        // getIdentifier returns 0 when no drawable has that name, so an unknown code yields no
        // drawable.
        if (id == 0) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, id);
        // Html needs bounds on the drawable to draw it. A 24 dp square keeps icons close to text
        // size whatever the bitmap's own size.
        int size = fromDPToPX(24);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    public static SpannableString highlightString(Spanned text, String query) {
        SpannableString result = new SpannableString(text);
        // A null or blank query leaves the text unhighlighted. The result is still returned as a
        // spannable copy.
        if (query == null || query.trim().isEmpty()) {
            return result;
        }
        String lowerText = text.toString().toLowerCase();
        String lowerQuery = query.trim().toLowerCase();
        // The search runs case-insensitively on lowercased copies, and the indices map back onto
        // the original text. Each search resumes after the previous match, so matches never
        // overlap. For example, "aaaa" searched for "aa" highlights 0-2 and 2-4.
        for (int i = lowerText.indexOf(lowerQuery); i >= 0; i = lowerText.indexOf(lowerQuery, i + lowerQuery.length())) {
            result.setSpan(new BackgroundColorSpan(Color.YELLOW), i, i + lowerQuery.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    // the colour value of a theme attribute
    public static int getColorFromAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // A nonzero resourceId means the attribute points to a colour resource, which is then
        // resolved. Otherwise data already holds a literal ARGB value.
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    public static String getColorHexFromAttr(Context context, int attr) {
        // Masking drops the alpha byte, so 0x80FF0000 formats as "#FF0000".
        return String.format("#%06X", 0xFFFFFF & getColorFromAttr(context, attr));
    }

    public static String fontToBase64String(Context context, int fontResId) throws IOException {
        try (InputStream stream = context.getResources().openRawResource(fontResId)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read = stream.read(buffer); read > 0; read = stream.read(buffer)) {
                bytes.write(buffer, 0, read);
            }
            // NO_WRAP yields one line with no newline characters, so the result can be embedded
            // directly in a string.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        }
    }

    public static String getResName(Context context, int resId) {
        return context.getResources().getResourceName(resId);
    }

    public static int getResId(Context context, String drawableName) {
        // Only drawables in the app's own package are searched. A missing name gives 0.
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        // A disabled view is also dimmed to half opacity so that it looks inactive.
        view.setAlpha(enabled ? 1f : 0.5f);
    }

    public static View getViewWithTag(View parent, String tag) {
        return parent.findViewWithTag(tag);
    }

    public static Drawable getDrawableFromAssets(String assetPath) {
        try (InputStream stream = MainActivity.getInstance().getAssets().open(assetPath)) {
            return Drawable.createFromStream(stream, null);
        } catch (IOException e) {
            return null;
        }
    }

    // null when the image can't be had; call it off the main thread
    public static Bitmap loadBitmapFromURL(String url) {
        // decodeStream returns null when the bytes are not an image. A connection or read failure
        // returns null through the IOException branch.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream stream = connection.getInputStream()) {
                return BitmapFactory.decodeStream(stream);
            } finally {
                // The connection is released whether or not decoding succeeds.
                connection.disconnect();
            }
        } catch (IOException e) {
            // Exceptions other than IOException, such as a malformed URL string in the URL
            // constructor, still propagate.
            return null;
        }
    }

    public static String getFileNameWithExtension(Context context, String uriString) {
        Uri uri = Uri.parse(uriString);
        // The provider's display name is preferred because content Uris rarely end in a file name.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception ignored) {
        }
        // This is reached when the query fails, returns no row or has no DISPLAY_NAME column. The
        // name then comes from the Uri's last path segment.
        return uri.getLastPathSegment();
    }

    public static long getFileSize(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (index >= 0) {
                    return cursor.getLong(index);
                }
            }
        } catch (Exception ignored) {
        }
        // This fallback is used when the provider gives no size. It treats the Uri path as a local
        // file; a path that is not a real file gives File.length() of 0.
        return uri.getPath() == null ? 0 : new File(uri.getPath()).length();
    }
}
