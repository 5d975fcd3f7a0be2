/*
 * Describes one Flot chart series (its type, label, color and x/y points) and renders it as a
 * script object literal. FlotChartDTO concatenates these literals inside its data array, which is
 * why each one ends with a comma.
 */
package io.lanrara.core.statistic.service.dto;

import io.lanrara.common.util.dto.PairValueDTO;
import io.lanrara.core.statistic.service.type.GraphType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GraphValueDTO implements Serializable{

    protected GraphType graphType	    ; // 그래프 타입
    protected String	label		    ; // 그래프 라벨
    protected String	color		    ; // 그래프 색상
    protected List<PairValueDTO> values = new ArrayList<>();

    public GraphValueDTO(String graphType, String label, String color){
        // Enum.valueOf needs the exact constant name: an unknown name throws
        // IllegalArgumentException, and null throws NullPointerException.
        this.graphType = GraphType.valueOf(graphType);
        this.label = label;
        this.color = color;
    }

    public GraphValueDTO withValues(final List<PairValueDTO> values){
        // The given list replaces the default one and becomes the list that later addValue calls
        // append to.
        this.values = values;
        return this;
    }

    public GraphValueDTO addValue(final PairValueDTO item){
        this.values.add(item);
        return this;
    }

    public GraphValueDTO addValue(final String x, final String y){
        this.values.add(new PairValueDTO(x, y));
        return this;
    }

    /**
     * The label is wrapped in double quotes as given, but color is inserted without quotes, so it
     * must already be script text such as a quoted color string.
     */
    public String toScript(){
        StringBuffer sb = new StringBuffer();
        // 그래프 데이터 삽입
        sb.append("{").append("label:").append("\""+label+"\",")
                .append("data: [");
        // The counter is read before it increments and runs from 1 to the list size, so the
        // comparison always holds and a comma follows every point, including the last.
        int i = 1;
        for (PairValueDTO value : values){
            sb.append(value.toString());
            if (i++ <= values.size()){
                sb.append(",");
            }
        }
        // value 삽입 종료
        sb.append("],");
        // 그래프 색상 삽입
        sb.append("color: "+color+",");
        // 그래프 타입 별 속성 삽입
        // 바 그래프라면,
        if (graphType.equals(GraphType.BAR)){
            // BAR series turn lines off and draw centered bars. The barWidth product is written
            // into the script text, so the browser evaluates it, not Java.
            sb.append("lines:{show: false},bars:{show: true,align: 'center', barWidth: 30 * 30 * 60 * 1000 * 80,lineWidth: 0,fillColor:{colors: [{opacity: 0.9},{opacity: 0.1}]}},highlightColor: 'rgba(255,255,255,0.3)',");
        }else{
            sb.append("lines:{show: true,lineWidth: 2},");
        }
        sb.append("shadowSize: 0,");
        sb.append("},");

        return sb.toString();
    }

    public GraphType getGraphType() {
        return graphType;
    }

    public String getLabel() {
        return label;
    }

    public String getColor() {
        return color;
    }

    public List<PairValueDTO> getValues() {
        return values;
    }
}
