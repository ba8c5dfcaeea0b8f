/*
 * Receives GuideSlide's gestures; each return value becomes GuideSlide.check's result.
 */
package com.drabenia.ralmefen.hierarchy.guide.layout;

public interface GuideSlideListener {
    boolean onDown(float x, float y);
    boolean onMoving(float x, float y);
    boolean onLeftMoved();
    boolean onRightMoved();
    boolean onUp();
}
