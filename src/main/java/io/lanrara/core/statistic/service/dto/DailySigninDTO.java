/*
 * Carries one sign-in series for a chart: a SigninCountType and DeviceType pair, the window it
 * covers from availableAt to availableUntil, and a list of x/y string points. The constructor
 * fixes the four descriptors, and addValue appends points one call at a time, returning the same
 * object so calls can be chained.
 */
package io.lanrara.core.statistic.service.dto;

import io.lanrara.common.util.dto.PairValueDTO;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.statistic.service.type.SigninCountType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class DailySigninDTO implements Serializable {

    protected DeviceType deviceType;
    protected SigninCountType signinCountType;
    protected LocalDateTime availableAt;
    protected LocalDateTime availableUntil;
    protected List<PairValueDTO> values = new ArrayList<>();

    public DailySigninDTO(SigninCountType signinCountType, DeviceType deviceType, LocalDateTime availableAt, LocalDateTime availableUntil){
        this.signinCountType = signinCountType;
        this.deviceType = deviceType;
        this.availableAt = availableAt;
        this.availableUntil = availableUntil;
    }

    /**
     * A null list is replaced by an empty one before appending, so a caller or subclass that
     * cleared it still gets a working list. Points keep insertion order, and duplicate x values
     * are not merged.
     */
    public DailySigninDTO addValue(final String x, final String y){
        if (values == null){
            values = new ArrayList<>();
        }
        values.add(new PairValueDTO(x, y));
        return this;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public SigninCountType getSigninCountType() {
        return signinCountType;
    }

    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }

    public List<PairValueDTO> getValues() {
        return values;
    }
}
