/*
 * Stores only the asset file name from the JSON "content" field. getContent reads
 * folderPath/contentFile from assets again on every call, so the text is never cached.
 */
package com.norbevan.book.model.book;

import com.norbevan.book.storage.local.AssetsStorage;

import org.json.JSONException;
import org.json.JSONObject;

// a paragraph whose text is an HTML asset in its chapter folder
public class HtmlParagraph extends Paragraph {
    private String contentFile;
    private String folderPath;

    public HtmlParagraph(JSONObject item, BookSectionTypeEnum sectionType, int chapterId, String folderPath) {
        super(item, sectionType, chapterId);
        this.contentFile = item.optString("content");
        this.folderPath = folderPath;
    }

    @Override
    public String getContent() {
        try {
            return new AssetsStorage().getStringFromFile(folderPath + "/" + contentFile);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public JSONObject toJson() {
        // Writes back the file name rather than the text, so the JSON can rebuild this paragraph
        // given the same folder.
        JSONObject object = super.toJson();
        try {
            object.put("content", contentFile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
