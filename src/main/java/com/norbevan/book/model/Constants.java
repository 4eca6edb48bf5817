/*
 * Collects shared string constants, namely application identifiers and a channel URL, available to
 * any class that names or implements this interface.
 */
package com.norbevan.book.model;

public interface Constants {
    String LAWYER_APP = "com.monolit.lawyer";
    String TELEGRAM_CHANEL_URL = "https://t.me/example_channel";
    String CAR_DRIVING_APP = "com.monolit.cardriving";
    String MEDICAL_AID_APP = "com.monolit.medicalaid";
    String PDD_EXAM_APP = "com.monolit.pddexamua";
    String PDD_APP = "com.monolit.pddua";
    String CAR_TUTORIAL_APP = "com.monolit.carstructure";
}
