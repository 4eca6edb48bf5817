/*
 * Checks, inside a launched activity, the model rules the screens depend on. These are: reading a
 * chapter and its paragraphs from the assets of each locale; merging, storing and applying queued
 * favourites changes; reading server dates as Kyiv time and wording ages in each language;
 * validating e-mail addresses; and updating a User, including Pro time, from a login response.
 * Each test calls controllers, providers and Tools directly and compares the results with fixed
 * values.
 */
package com.norbevan.book;

import android.content.Intent;

import com.google.gson.Gson;
import com.norbevan.book.controller.BookDataController;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.ParagraphController;
import com.norbevan.book.controller.ProAccountController;
import com.norbevan.book.data.FavoritesDataProvider;
import com.norbevan.book.data.UserDataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.Entity;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.InsuranceEnum;
import com.norbevan.book.model.LanguageEnum;
import com.norbevan.book.model.SyncData;
import com.norbevan.book.model.User;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.Chapter;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.changes.ActionData;
import com.norbevan.book.model.changes.StatusActionData;
import com.norbevan.book.model.changes.SwapActionData;
import com.norbevan.book.storage.local.SecureStorage;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.web.model.LoginResponseWebData;
import com.norbevan.launcher.AppHost;

import org.junit.Before;
import org.junit.Test;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// the rules the jobs rest on: the book from the assets, the favourites changes, the dates, the login profile
public class ModelRulesTest extends AppTestBase {
    /**
     * Two paragraph entities whose text form, "id:type", is asserted below.
     */
    private static final Entity A = new Entity(101, EntityTypeEnum.PARAGRAPH);
    private static final Entity B = new Entity(102, EntityTypeEnum.PARAGRAPH);

    @Before
    public void launch() {
        // Each test runs with a freshly launched main activity.
        activity = AppHost.launch(new Intent(Intent.ACTION_MAIN));
    }

    @Test
    public void chapterAndItsParagraphsAreReadFromTheAssetsOfEachLocale() {
        Chapter chapter = BookDataController.getInstance().getChapter(2, BookSectionTypeEnum.DEFAULT);
        assertEquals("Обов'язки і права водіїв", chapter.getTitle());
        List<Integer> ids = new ArrayList<>();
        for (Paragraph paragraph : chapter.getParagraphList()) {
            ids.add(paragraph.getId());
        }
        assertEquals(List.of(201, 202, 203, 204, 205), ids);
        // Index 3 is a child of 203, and its full title puts its own title in brackets after the
        // parent's.
        Paragraph child = chapter.getParagraphList().get(3);
        assertEquals(203, child.getParentId());
        assertEquals(2, child.getChapterId());
        assertEquals("2.3 Безпека руху [2.3.a Технічний стан]", new ParagraphController().getFullTitle(child));
        // Paragraph content is an HTML page that holds a style placeholder.
        assertTrue(child.getContent().contains("[DYNAMIC_BASE_STYLE]") && child.getContent().contains("<body>"));
        // Index 2 is paragraph 203, the parent of the next one.
        assertTrue(BookDataController.getInstance().isParent(chapter.getParagraphList().get(2)));

        DataController.getInstance().updateDataOnLocal(DataProviderEnum.LOCALE, LanguageEnum.RU);
        // clearData drops the cached book, so the next read uses the Russian assets after the
        // locale change.
        BookDataController.getInstance().clearData();
        Chapter russian = BookDataController.getInstance().getChapter(2, BookSectionTypeEnum.DEFAULT);
        assertEquals("Обязанности и права водителей", russian.getTitle());
        assertEquals("2.3.a Техническое состояние", russian.getParagraphList().get(3).getTitle());
        assertTrue(russian.getParagraphList().get(3).getContent().contains("<body>"));
    }

    @Test
    public void favouritesChangesAreMergedAppliedAndStoredAsJson() {
        FavoritesDataProvider provider = new FavoritesDataProvider();
        List<ActionData> queued = List.of(new StatusActionData(A, true));
        List<ActionData> next = List.of(new StatusActionData(A, false), new StatusActionData(B, true),
                new StatusActionData(B, true), new SwapActionData(A, B), new SwapActionData(B, A));
        SyncData merged = provider.combineChanges(new SyncData(DataProviderEnum.FAVORITES, queued),
                new SyncData(DataProviderEnum.FAVORITES, next));
        // the removal cancels the addition, the repeated addition is dropped, the reverse swap cancels the swap
        assertEquals(List.of(new StatusActionData(B, true)), merged.getChanges());

        List<ActionData> changes = List.of(new StatusActionData(A, true), new StatusActionData(B, true), new SwapActionData(A, B));
        // saveChanges writes the list as JSON under FAVORITES_CHANGES_KEY, and a new provider
        // reads back an equal list.
        provider.saveChanges(changes);
        assertEquals("[{\"action\":\"status\",\"entity\":\"101:2\",\"status\":true},{\"action\":\"status\",\"entity\":\"102:2\","
                        + "\"status\":true},{\"action\":\"swap\",\"from\":\"101:2\",\"to\":\"102:2\"}]",
                new SecureStorage(FavoritesDataProvider.class.getName()).loadString(FavoritesDataProvider.FAVORITES_CHANGES_KEY, ""));
        assertEquals(changes, new FavoritesDataProvider().getChanges());

        // Applying the changes stores local favourites as a comma-separated string of entity
        // texts, in the order left after both additions and the swap.
        provider.updateDataOnLocal(changes);
        assertEquals("102:2,101:2", new SecureStorage(FavoritesDataProvider.class.getName()).loadString(FavoritesDataProvider.FAVORITES_KEY, ""));
        assertEquals(List.of(B, A), new FavoritesDataProvider().getDataFromLocal());
        // Parsing "102:2" gives an entity equal to B, so the string form round-trips; an entity
        // built from an id alone prints without the type suffix.
        assertEquals(B, new Entity("102:2"));
        assertEquals("102:2", B.toString());
        assertEquals("103", new Entity(103).toString());
    }

    @Test
    public void serverDatesAreKyivTimeAndAgesAreWordedPerLanguage() {
        // The same noon in January and in July gives UTC seconds that differ by the
        // daylight-saving offset, so the zone is applied per date.
        assertEquals(1768471200L, Tools.fromStringDateToIntInSeconds("2026-01-15 12:00:00", Tools.kyivZone(), ZoneOffset.UTC));
        assertEquals(1784106000L, Tools.fromStringDateToIntInSeconds("2026-07-15 12:00:00", Tools.kyivZone(), ZoneOffset.UTC));
        // Under 60 seconds reads as "just now". From 60 on it counts minutes, 7300 seconds rounds
        // down to 2 hours, and days use the Russian wording.
        assertEquals("щойно", Tools.getTimeAgo(59, LanguageEnum.UA));
        assertEquals("1 хв тому", Tools.getTimeAgo(60, LanguageEnum.UA));
        assertEquals("2 год тому", Tools.getTimeAgo(7300, LanguageEnum.UA));
        assertEquals("3 дн назад", Tools.getTimeAgo(3 * 86400 + 5, LanguageEnum.RU));
        // An address needs an @ and a dotted domain, and null is rejected with false.
        assertTrue(Tools.isValidEmail("driver@site.ua"));
        assertFalse(Tools.isValidEmail("driver@site"));
        assertFalse(Tools.isValidEmail("driver.site.ua"));
        assertFalse(Tools.isValidEmail(null));
    }

    @Test
    public void userIsUpdatedFromTheLoginProfile() {
        User user = new User();
        user.setDeviceId("device");
        // The login profile is parsed with Gson into LoginResponseWebData, then copied onto the
        // user.
        UserDataProvider.update(user, new Gson().fromJson("{\"ID\":7,\"fio\":\"Леся\",\"regionId\":2,\"cityId\":30,"
                + "\"phone\":\"+380 (50) 123-45-67\",\"drivingSchoolId\":5,\"driversLicense\":1,\"carModel\":\"Ford\","
                + "\"insurance\":4,\"avatarSrc\":\"https://site.example/avatars/a.png\",\"ihspa\":0,\"ProLeft\":3600}", LoginResponseWebData.class));
        assertEquals(7, user.getId());
        assertEquals(30, user.getCityId());
        // driversLicense 1 becomes true, and insurance 4 maps to OSAGO_WITH_KASKO.
        assertTrue(user.isDriversLicense());
        assertEquals(InsuranceEnum.OSAGO_WITH_KASKO, user.getInsurance());
        // The phone without code drops the leading "+380 ".
        assertEquals("(50) 123-45-67", user.getPhoneWithoutCode());
        // ProLeft is the site's Pro time left, in seconds
        assertEquals(System.currentTimeMillis() / 1000 + 3600, user.getProStatusEndDate(), 5);
        // The user is saved before the Pro status is read from it.
        com.norbevan.book.controller.DataControllerHelper.saveUser(user);
        ProAccountController.getInstance().updateProAccountStatusFromSite();
        assertTrue(ProAccountController.getInstance().isProAccount());

        // A second profile with insurance 0 and ProLeft 0 resets insurance to NO and ends the Pro
        // status.
        UserDataProvider.update(user, new Gson().fromJson("{\"ID\":7,\"insurance\":0,\"ProLeft\":0}", LoginResponseWebData.class));
        assertEquals(InsuranceEnum.NO, user.getInsurance());
        ProAccountController.getInstance().updateProAccountStatusFromSite();
        assertFalse(ProAccountController.getInstance().isProAccount());

        // the user's text, as printed, keeps the password out
        user.setPassword("secret1");
        assertFalse(user.toString().contains("secret1"));
    }
}
