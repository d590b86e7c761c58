/*
 * Builds QuadCoords from a layout rectangle by copying its edges onto the four corners: each
 * corner's x comes from left or right and its y from top or bottom. A null rectangle yields
 * defaultQuad, which spans 0..1 with the bottom corners at y 0 and the top corners at y 1. Each
 * call returns a new, independent QuadCoords.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor;

import com.tencent.qqlive.multimedia.tvkcommon.utils.TVKRectLayoutF;

public class QuadFactory {
    public static QuadAttribute.QuadCoords fromRect(TVKRectLayoutF rect) {
        if (rect == null) {
            return defaultQuad();
        }
        
        QuadAttribute.QuadCoords quad = new QuadAttribute.QuadCoords();
        quad.bottomRight.x = rect.right;
        quad.bottomRight.y = rect.bottom;
        
        quad.bottomLeft.x = rect.left;
        quad.bottomLeft.y = rect.bottom;
        
        quad.topRight.x = rect.right;
        quad.topRight.y = rect.top;
        
        quad.topLeft.x = rect.left;
        quad.topLeft.y = rect.top;
        
        return quad;
    }
    
    // default a full screen quad.
    public static QuadAttribute.QuadCoords defaultQuad() {
        QuadAttribute.QuadCoords quad = new QuadAttribute.QuadCoords();
        
        quad.bottomRight.x = 1.0f;
        quad.bottomRight.y = 0.0f;
        
        quad.bottomLeft.x = 0.0f;
        quad.bottomLeft.y = 0.0f;
        
        quad.topRight.x = 1.0f;
        quad.topRight.y = 1.0f;
        
        quad.topLeft.x = 0.0f;
        quad.topLeft.y = 1.0f;
        
        return quad;
    }
}
