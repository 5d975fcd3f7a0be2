/*
 * Names two graph kinds, CURVE and BAR.
 */
package io.lanrara.core.statistic.service.type;

public enum GraphType {

    CURVE, BAR;

}
