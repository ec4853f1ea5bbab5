/*
 * City record with name, province and pinyin. The two-argument constructor leaves province null,
 * and the getters expose only name and pinyin.
 */
package com.zalleren.appointment.model.entity;

/**
 * 城市
 */

public class City {
    public String name;
    public String province;
    public String pinyin;

    public City() {
    }

    public City(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
