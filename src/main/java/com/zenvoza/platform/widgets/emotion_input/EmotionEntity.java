/*
 * Holds one emoji as a drawable resource id plus a name; the grid adapter shows the eid image.
 */
package com.zenvoza.platform.widgets.emotion_input;

public class EmotionEntity {
    public int eid;//表情资源id
    public String name;//表情名称

    public EmotionEntity(int eid, String name) {
        this.eid = eid;
        this.name = name;
    }
}
