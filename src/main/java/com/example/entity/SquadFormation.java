package com.example.entity;

/**
 * 小队编队阵型，决定成员相对编队中心的站位。
 */
public enum SquadFormation {
    FOLLOW,         // 默认站位
    CIRCLE,         // 环形阵
    /**
     * Uses the same positions as CIRCLE, and also counts for sending ALPHA back to the leader.
     */
    SHIELD_CIRCLE,  // 环形阵（同 CIRCLE 的站位）
    BAND,           // 横队：宽列多行
    SKIRMISH,       // 散兵阵：宽列展开
    WEDGE,          // 楔形阵
    LOOSE,          // 松散阵：螺旋撒点
    SQUARE,         // 方阵
    BLOCK,          // 方块阵：密集排列
    HALF_WEDGE,     // 半楔阵：向一侧展开
    HALF_CRESCENT;  // 半月阵：半幅弧线
}
