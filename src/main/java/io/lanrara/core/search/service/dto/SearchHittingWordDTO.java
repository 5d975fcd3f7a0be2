/*
 * Holds one search word, its device type and a hit count that is already 1 on construction, so a
 * newly built object stands for a single hit.
 */
package io.lanrara.core.search.service.dto;

import io.lanrara.common.util.type.DeviceType;

import java.io.Serializable;

public class SearchHittingWordDTO implements Serializable {

    protected String word;
    protected DeviceType deviceType;
    protected Integer hittingCount = 1;

    public SearchHittingWordDTO(String word, DeviceType deviceType) {
        this.word = word;
        this.deviceType = deviceType;
    }

    /**
     * A null count, possible through setHittingCount(null), restarts at 1; otherwise one is added,
     * so a new object reads 3 after two calls.
     */
    public void increaseHittingCount() {
        if(this.hittingCount == null) {
            this.hittingCount = 1;
        } else {
            this.hittingCount += 1;
        }
    }

    public String getWord() {
        return word;
    }

    public io.lanrara.common.util.type.DeviceType getDeviceType() {
        return deviceType;
    }

    public Integer getHittingCount() {
        return hittingCount;
    }

    public void setWord(final String word) {
        this.word = word;
    }

    public void setDeviceType(final io.lanrara.common.util.type.DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setHittingCount(final Integer hittingCount) {
        this.hittingCount = hittingCount;
    }
}
