/*
 * Builds a stylesheet from the current font scale and theme attribute colors, with the regular
 * font embedded as base64. It puts that stylesheet into a book page's HTML, rewrites asset URLs
 * and inserts a title heading.
 */
package com.norbevan.book.controller;

import android.content.Context;

import com.norbevan.book.R;
import com.norbevan.book.tools.Tools;

import java.util.Locale;
import java.util.regex.Matcher;

public class HtmlController {

    public String prepareAppearance(Context context, String html, String title) {
        double fontSize = DataControllerHelper.getFontSize().getScale();
        // Sizes in points scale from an 11pt base: at scale 1.0, h1 is 17.6, h2 is 13.75 and p is
        // 11, each printed with two decimals.
        double h1Size = 1.6 * 11 * fontSize;
        double h2Size = 1.25 * 11 * fontSize;
        double pSize = 11 * fontSize;
        String backgroundColor = Tools.getColorHexFromAttr(context, R.attr.subsidiary_5);
        String backgroundColor2 = Tools.getColorHexFromAttr(context, R.attr.subsidiary_4);
        String textColor = Tools.getColorHexFromAttr(context, R.attr.secondary);
        FontController fontController = FontController.getInstance(context);
        String regularFont = fontController.getFontAsBase64String(R.font.inter_regular);
        // Locale.US keeps the decimal separator a dot, so the CSS stays valid in locales that use
        // a comma; the arguments must match the %s and %.2f placeholders one to one, in order.
        String baseStyle = String.format(Locale.US, ":root {\n" +
                        "    --backgroundColor2: %s;  /* Light grey background */\n" +
                        "}\n" +
                        "@font-face {\n" +
                        "    font-family: 'regularFont';\n" +
                        "    src: url(data:font/truetype;charset=utf-8;base64,%s) format('truetype');\n" +
                        "}\n" +
                        "body {font-weight:400; font-family: 'regularFont', sans-serif; background-color:%s; font-size:%.2fpt; color:%s;}\n" +
                        "p {font-size:%.2fpt; color:%s; font-weight:400; font-family: 'regularFont', sans-serif;}\n" +
                        "h1 {font-size:%.2fpt; color:%s; font-weight:700; font-family: 'regularFont', sans-serif;}\n" +
                        "h2 {font-size:%.2fpt; color:%s; font-weight:300; font-family: 'regularFont', sans-serif;}\n" +
                        "blockquote {background:%s; padding: 15px; border-left: 5px solid #000066; margin: 20px;}\n" +
                        ".default-margin {padding-left: 16px; padding-right: 16px;}\n",
                backgroundColor2, regularFont, backgroundColor, pSize, textColor, pSize, textColor, h1Size, textColor, h2Size, textColor, backgroundColor2);

        // Only the first placeholder is replaced; a page without it gets no style.
        html = html.replaceFirst("\\[DYNAMIC_BASE_STYLE\\]", baseStyle);
        // Every asset URL is moved under the book subfolder; replaceAll reads the pattern as
        // regex, and it holds no special characters.
        html = html.replaceAll("file:///android_asset/", "file:///android_asset/book/");
        // quoteReplacement stops $ and backslashes in the title from being read as group
        // references.
        html = html.replaceFirst("<body>", Matcher.quoteReplacement("<body>\n<h1>" + title + "</h1>\n"));
        return html;
    }
}
