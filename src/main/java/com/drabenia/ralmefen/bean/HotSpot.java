package com.drabenia.ralmefen.bean;

/**
 * 景点: a scenic spot as the server lists it (hotspot!list). Its position, guide radius, name,
 * picture, introduction and audio are those of an audio spot; HandMap, the spot's hand-drawn map,
 * extends it.
 */
public class HotSpot extends AudioSpot {
}
