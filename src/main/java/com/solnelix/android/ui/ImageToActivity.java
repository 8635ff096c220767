/*
 * Holds one Note and a Note list in static, process-wide fields.
 */
package com.solnelix.android.ui;

import com.solnelix.android.entity.Note;

import java.util.List;

public class ImageToActivity {
    public static Note note;
    public static List<Note> notes;
}
