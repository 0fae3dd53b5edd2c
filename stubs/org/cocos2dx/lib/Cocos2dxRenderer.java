package org.cocos2dx.lib;

/** Stand-in for the Cocos2d-x engine's renderer, which draws the game; nothing is drawn here. */
public class Cocos2dxRenderer {
}
