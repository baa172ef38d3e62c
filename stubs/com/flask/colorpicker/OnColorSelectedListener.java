/* A small replacement of the QuadFlask colorpicker library, written from this project's calls. */
package com.flask.colorpicker;

/** Receives the colour picked in the dialog. */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
