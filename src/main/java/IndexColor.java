/*
 * Maps a color number to the AWT color used to draw it. There are 24 entries: black at index 0,
 * then 23 fixed RGB colors at indexes 1 through 23.
 */
import java.awt.Color;

///////////////////////////////////////////////////////////////////////////
// IndexColor
//
//  色番号の表です。
//      0 は空のセル(背景の黒)、1〜23 がブロックとボールの色です。

interface IndexColor {

    /**
     * As an interface field this array is implicitly public, static and final, so any class
     * implementing IndexColor reads it by its bare name. Only the reference is final, so its
     * elements can still be reassigned.
     */
    Color ColorArray[] = {
        Color.black,
        new Color(255, 0, 0), new Color(255, 128, 0), new Color(255, 255, 0),
        new Color(128, 255, 0), new Color(0, 255, 0), new Color(0, 255, 128),
        new Color(0, 255, 255), new Color(0, 128, 255), new Color(64, 64, 255),
        new Color(128, 0, 255), new Color(255, 0, 255), new Color(255, 0, 128),
        new Color(255, 128, 128), new Color(255, 192, 128), new Color(255, 255, 128),
        new Color(192, 255, 128), new Color(128, 255, 128), new Color(128, 255, 255),
        new Color(128, 192, 255), new Color(160, 160, 255), new Color(192, 128, 255),
        new Color(255, 128, 255), new Color(192, 192, 192)
    };
}
