/*
 * Formats paragraph HTML with theme colors and search highlighting, builds full titles from parent
 * paragraphs and opens a paragraph screen. The goToParagraph overloads all end in one method. That
 * method picks a navigation action from the saved book view type (by paragraph or by list) and the
 * current destination. Each source screen has its own generated action to the target screen, so
 * the destination id must match exactly. From a destination not listed, nothing happens.
 */
package com.norbevan.book.controller;

import android.text.SpannableString;
import android.text.Spanned;

import androidx.navigation.NavDirections;

import com.norbevan.book.R;
import com.norbevan.book.model.CommentObject;
import com.norbevan.book.model.ThemeEnum;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.book.Chapter;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.book.chapter.list.ByListBookChapterBaseViewFragmentDirections;
import com.norbevan.book.view.book.chapter.paragraph.ByParagraphBookChapterBaseViewFragmentDirections;
import com.norbevan.book.view.book.content.BookContentBaseViewFragmentDirections;
import com.norbevan.book.view.book.favorites.BookFavoritesViewFragmentDirections;
import com.norbevan.book.view.comments.MyCommentsViewFragmentDirections;

public class ParagraphController {

    /**
     * Uses the default highlight colors for the light and dark themes.
     */
    public SpannableString getDecorated(String searchText, String value) {
        return getDecorated(searchText, value, "#2263E1", "#6695EF");
    }

    /**
     * Two fixed colors in the source HTML are swapped for theme colors before parsing; replaceAll
     * reads them as regex, where '#' and hex digits are literal. E.g. in the light theme "#FF4081"
     * becomes highlightedTitle, and in any other theme highlightedTitleDarkTheme.
     */
    public SpannableString getDecorated(String searchText, String value, String highlightedTitle, String highlightedTitleDarkTheme) {
        ThemeEnum theme = DataControllerHelper.getThemeConsideringSystemMode();
        // Any theme other than LIGHT gets the dark colors.
        boolean isLightTheme = theme == ThemeEnum.LIGHT;

        value = value.replaceAll("#3F51B5", isLightTheme ? "#082845" : "#F6F6F6");
        value = value.replaceAll("#FF4081", isLightTheme ? highlightedTitle : highlightedTitleDarkTheme);

        Spanned paragraphSpanned = Tools.fromHtml(value);
        // Highlighting is applied to the parsed Spanned, not to the raw HTML string.
        return Tools.highlightString(paragraphSpanned, searchText);
    }

    /**
     * Only DEFAULT maps to a string resource; other section types return 0, which is not a valid
     * resource id.
     */
    public int getSectionTypeText(BookSectionTypeEnum sectionType) {
        switch (sectionType) {
            case DEFAULT: return R.string.paragraph;
        }
        return 0;
    }

    /**
     * Same mapping as getSectionTypeText: DEFAULT gets a label drawable and anything else 0.
     */
    public int getBackground(BookSectionTypeEnum sectionType) {
        switch (sectionType) {
            case DEFAULT: return R.drawable.pdd_label;
        }
        return 0;
    }

    /**
     * A child's title is bracketed after its parent's, e.g. parent "12" with child "3" gives "12
     * [3]". When the parent lookup returns null, the child's own title is kept.
     */
    public String getFullTitle(Paragraph paragraph) {
        BookDataController bookDataController = new BookDataController();
        String title = paragraph.getTitleWithoutBracket();
        if (paragraph.isHasParent()) {
            Paragraph parentParagraph =
                    bookDataController.getParagraph(paragraph.getParentId(), paragraph.getChapterId(), paragraph.getSectionType());
            if (parentParagraph != null) {
                title = parentParagraph.getTitleWithoutBracket() + " [" + title + "]";
            }
        }
        return title;
    }

    public void goToParagraph(Paragraph paragraph) {
        goToParagraph(paragraph, false, null);
    }

    /**
     * Unpacks the paragraph's id, chapter and section so every route ends in the five-argument
     * overload.
     */
    public void goToParagraph(Paragraph paragraph, boolean isCommentsOpened, CommentObject commentToShow) {
        int id = paragraph.getId();
        int chapterId = paragraph.getChapterId();
        BookSectionTypeEnum sectionType = paragraph.getSectionType();
        goToParagraph(id, chapterId, sectionType, isCommentsOpened, commentToShow);
    }

    /**
     * Opens paragraph id 0 of the section's first chapter; nothing happens when the section has no
     * first chapter.
     */
    public void goToParagraph(BookSectionTypeEnum sectionType) {
        Chapter chapter = BookDataController.getInstance().getFirstChapter(sectionType);
        if (chapter == null) {
            return;
        }
        int id = 0;
        int chapterId = chapter.getId();
        goToParagraph(id, chapterId, sectionType, false, null);
    }

    public void goToParagraph(int id, int chapterId, BookSectionTypeEnum sectionType, boolean isCommentsOpened, CommentObject commentToShow) {
        // A section that fails the availability check shows the free account dialog instead of
        // navigating.
        if (!isSectionAvailable(sectionType)) {
            DialogController.getInstance().showFreeAccountDescriptionDialog();
            return;
        }
        NavigationController navigationController = NavigationController.getInstance();
        // By-paragraph view: each branch uses the action generated for the current source screen,
        // all with the same five arguments.
        if (DataControllerHelper.getBookViewType() == BookViewTypeEnum.BY_PARAGRAPH) {
            // The education destination is the book content screen, so its generated directions
            // class supplies the action.
            if (navigationController.getCurrentDestinationId() == com.norbevan.book.R.id.education) {
                NavDirections action = BookContentBaseViewFragmentDirections
                        .actionBookContentBaseViewFragmentToByParagraphBookChapterBaseViewFragment
                                (
                                        id, chapterId, isCommentsOpened, commentToShow, sectionType
                                );
                navigationController.navigate(action);
            } else if (navigationController.getCurrentDestinationId() == com.norbevan.book.R.id.byListBookChapterBaseViewFragment) {
                NavDirections action = ByListBookChapterBaseViewFragmentDirections
                        .actionByListBookChapterBaseViewFragmentToByParagraphBookChapterBaseViewFragment
                                (
                                        id, chapterId, isCommentsOpened, commentToShow, sectionType
                                );
                navigationController.navigate(action);
            } else if (navigationController.getCurrentDestinationId() == com.norbevan.book.R.id.education) {
                NavDirections action = BookContentBaseViewFragmentDirections
                        .actionBookContentBaseViewFragmentToByParagraphBookChapterBaseViewFragment
                                (
                                        id, chapterId, isCommentsOpened, commentToShow, sectionType
                                );
                navigationController.navigate(action);
            } else if (navigationController.getCurrentDestinationId() == com.norbevan.book.R.id.myCommentsViewFragment) {
                NavDirections action = MyCommentsViewFragmentDirections
                        .actionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment
                                (
                                        id, chapterId, isCommentsOpened, commentToShow, sectionType
                                );
                navigationController.navigate(action);
            } else if (navigationController.getCurrentDestinationId() == com.norbevan.book.R.id.favorites) {
                NavDirections action = BookFavoritesViewFragmentDirections
                        .actionFavoritesToByParagraphBookChapterBaseViewFragment
                                (
                                        id, chapterId, isCommentsOpened, commentToShow, sectionType
                                );
                navigationController.navigate(action);
            }  else if (navigationController.getCurrentDestinationId() == com.norbevan.book.R.id.byParagraphBookChapterBaseViewFragment) {
                NavDirections action = ByParagraphBookChapterBaseViewFragmentDirections
                        .actionByParagraphBookChapterBaseViewFragmentSelf
                                (
                                        id, chapterId, isCommentsOpened, commentToShow, sectionType
                                );
                navigationController.navigate(action);
            }
        } else {
            // List view: the same source screens, but each action targets the by-list chapter
            // screen.
            if (navigationController.getCurrentDestinationId() == com.norbevan.book.R.id.education) {
                NavDirections action = BookContentBaseViewFragmentDirections
                        .actionBookContentBaseViewFragmentToByListBookChapterBaseViewFragment
                                (
                                        id, chapterId, isCommentsOpened, commentToShow, sectionType
                                );
                navigationController.navigate(action);
            } else if (navigationController.getCurrentDestinationId() == com.norbevan.book.R.id.byParagraphBookChapterBaseViewFragment) {
                NavDirections action = ByParagraphBookChapterBaseViewFragmentDirections
                        .actionByParagraphBookChapterBaseViewFragmentToByListBookChapterBaseViewFragment
                                (
                                        id, chapterId, isCommentsOpened, commentToShow, sectionType
                                );
                navigationController.navigate(action);
            } else if (navigationController.getCurrentDestinationId() == com.norbevan.book.R.id.education) {
                NavDirections action = BookContentBaseViewFragmentDirections
                        .actionBookContentBaseViewFragmentToByListBookChapterBaseViewFragment
                                (
                                        id, chapterId, isCommentsOpened, commentToShow, sectionType
                                );
                navigationController.navigate(action);
            } else if (navigationController.getCurrentDestinationId() == com.norbevan.book.R.id.myCommentsViewFragment) {
                NavDirections action = MyCommentsViewFragmentDirections
                        .actionMyCommentsViewFragmentToByListBookChapterBaseViewFragment
                                (
                                        id, chapterId, isCommentsOpened, commentToShow, sectionType
                                );
                navigationController.navigate(action);
            } else if (navigationController.getCurrentDestinationId() == com.norbevan.book.R.id.favorites) {
                NavDirections action = BookFavoritesViewFragmentDirections
                        .actionFavoritesToByListBookChapterBaseViewFragment
                                (
                                        id, chapterId, isCommentsOpened, commentToShow, sectionType
                                );
                navigationController.navigate(action);
            } else if (navigationController.getCurrentDestinationId() == com.norbevan.book.R.id.byListBookChapterBaseViewFragment) {
                NavDirections action = ByListBookChapterBaseViewFragmentDirections
                        .actionByListBookChapterBaseViewFragmentSelf
                                (
                                        id, chapterId, isCommentsOpened, commentToShow, sectionType
                                );
                navigationController.navigate(action);
            }
        }
    }

    /**
     * Returns true for every section type.
     */
    private boolean isSectionAvailable(BookSectionTypeEnum sectionType) {
        return true;
    }

}
