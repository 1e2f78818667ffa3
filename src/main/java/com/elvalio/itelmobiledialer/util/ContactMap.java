package com.elvalio.itelmobiledialer.util;

import java.util.HashMap;

// Digits-only phone number -> contact name
public final class ContactMap extends HashMap<String, String> {
}
