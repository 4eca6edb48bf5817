package com.norbevan.book.tools;

public final class Tools$$ExternalSyntheticApiModelOutline0 {
}
