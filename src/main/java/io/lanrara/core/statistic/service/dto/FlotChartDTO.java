/*
 * Builds the JavaScript that draws a jQuery Flot chart into the element whose id matches the chart
 * id. Chained with* calls set display flags, and addValue collects GraphValueDTO series. toScript
 * joins each series' own script with an options object built by the flag-driven helper methods,
 * inside a document-ready handler. The creation time and a 60-minute limit are exposed through
 * TimeLimited.
 */
package io.lanrara.core.statistic.service.dto;

import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.dto.TimeLimited;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class FlotChartDTO implements TimeLimited{

    protected String name;
    protected String id;
    /**
     * toScript and its helpers unbox the flags for tooltip, toggle, legend, shadow, grid and both
     * axes, so passing null to any of their with* setters makes toScript throw a
     * NullPointerException.
     */
    protected Boolean useTooltip = true;
    protected Boolean useToggle = false;
    protected Boolean showLegend = true;
    protected Boolean showShadow = true;
    protected Boolean showGrid = true;

    protected Boolean xAxisIsTime = false;
    protected Boolean yAxisIsTime = false;

    protected Boolean showPopoverButton = false;

    protected LocalDateTime cachedAt;
    protected Integer limitMinutes = 60;

    protected List<GraphValueDTO> values = new ArrayList<>();
    protected GraphButtonDTO button;

    public FlotChartDTO(String name, String id){
        this.name = name;
        this.id = id;
        // The timestamp is taken once at construction; none of the with* or addValue calls refresh
        // it.
        cachedAt = LocalDateTime.now();
    }

    public FlotChartDTO withUseTooltip(final Boolean use){
        this.useTooltip = use;
        // Mouse over 시 x, y 좌표 표시 옵션
        return this;
    }

    public FlotChartDTO withUseToggle(final Boolean use){
        this.useToggle = use;
        return this;
    }

    public FlotChartDTO withShowLegend(final Boolean show){
        this.showLegend = show;
        // 범례 표기
        return this;
    }

    public FlotChartDTO withShowShadow(final Boolean show){
        this.showShadow = show;
        return this;
    }

    public FlotChartDTO withShowGrid(final Boolean show){
        this.showGrid = show;
        return this;
    }

    public FlotChartDTO withXAxisIsTime(final Boolean isTime){
        this.xAxisIsTime = isTime;
        return this;
    }

    public FlotChartDTO withYAxisIsTime(final Boolean isTime){
        this.yAxisIsTime = isTime;
        return this;
    }

    public FlotChartDTO withButton(final GraphButtonDTO button){
        this.button = button;
        return this;
    }

    public FlotChartDTO addValue(GraphValueDTO value){
        if (values == null){
            values = new ArrayList<>();
        }
        values.add(value);
        return this;
    }

    /**
     * Each option helper returns either an empty string or a fragment ending in a comma, so
     * toScript can concatenate them inside braces in any combination.
     */
    protected String tooltip(){
        if (useTooltip){
            return "tooltip: true, tooltipOpts : {cssClass:'tooltip-inner', defaultTheme: false},";
        }
        return "";
    }

    protected String legend(){
        if (showLegend){
            return "legend:{noColumns: 1, position: 'nw'},points:{show:true},";
        }
        return "";
    }

    protected String shadow(){
        if (showShadow){
            return "series:{lines:{show: true,lineWidth: 2,fill: true,fillColor:{colors:[{opacity: 0}, {opacity: 0.5}]}}, shadowSize: 0},";
        }
        return "";
    }

    protected String grid(){
        if (showGrid){
            return "grid:{hoverable: true,clickable: true,borderColor: '#ddd',tickColor: 'rgba(0,0,0,0.05)',aboveData: true,borderWidth: 0,labelMargin: 5,backgroundColor: 'transparent',},";
        }
        return "";
    }

    /**
     * Axis fragments are always emitted; the flag only adds mode: "time" before the tick and font
     * settings. With yAxisIsTime true, for example, the result begins yaxis:{mode:
     * "time",tickColor: ...
     */
    protected String yaxis(){
        String str = "yaxis:{";
        if (yAxisIsTime){
            str += "mode: \"time\",";
        }
        return str+"tickColor: 'rgba(0,0,0,0.05)', font:{color: '#444', size: 10}},";
    }

    protected String xaxis(){
        String str = "xaxis:{";
        if (xAxisIsTime){
            str += "mode: \"time\",";
        }
        return str+"tickColor: 'rgba(0,0,0,0.05)', font:{color: '#999', size: 9}},";
    }

    public String toScript(){
        StringBuffer sb = new StringBuffer();
        // 차트 데이터
        String data = "";
        // emptyIfNull turns a null list into no series, which leaves the data array empty. Each
        // series' script ends in "},", so the concatenation is a comma-separated list ready to sit
        // inside [].
        for (GraphValueDTO value : CollectionUtils.emptyIfNull(values)){
            data += value.toScript();
        }
        // 옵션
        String options = "{" + tooltip() + legend() + shadow() + grid() + yaxis() + xaxis() + "}";
        sb.append("$(document).ready(function(){\n");
        // The id is spliced raw into variable names, function names and jQuery selectors, so it
        // must work both as part of a script identifier and as an element id.
        if (useToggle) {
            // With id "sales", for example, the plot holder variable is toggled_sales and the
            // checkbox container is #toggle-sales. The handler name comes from
            // StringUtil.toLowerCamelCase.
            String toggleConfirm = "toggled_" + id.toLowerCase();
            String toggleButtonId = "toggle-" + id.toLowerCase();
            String toggleFunctionName = "func_toggle_" + StringUtil.toLowerCamelCase(id, "", "_");
            // 차트 토글, 버튼으로 차트를 보이거나 안 보이게 조종할 수 있음
            sb.append("var toggle_" + id +" = function(){");
            // 차트 데이터 삽입
            sb.append("\n   var data = ["+data+"]");
            // 차트 옵션 삽입
            sb.append("\n   var options = "+options);

            sb.append("\n   var "+toggleConfirm+" = null;");
            sb.append("\n   function "+toggleFunctionName+"(){");
            // The emitted handler gathers the checked checkboxes in the toggle container and uses
            // each one's order attribute as an index into data. It plots only when at least one
            // box is checked: the first time through $.plot, and later through setData and draw on
            // that same plot. The handler is bound to the checkboxes' change event and also runs
            // once right away.
            sb.append("\n     var d = [];\n" +
                    "$(\"#" + toggleButtonId + "\").find(':checkbox').each(function()\n" +
                    "{if ($(this).is(':checked')){d.push(data[$(this).attr(\"order\")]);}});\n" +
                    "if (d.length > 0){if (" + toggleConfirm + "){\n"+toggleConfirm+".setData(d);"+toggleConfirm+".draw();\n}else{\n" +
                    toggleConfirm + " = $.plot($('#"+id+"'), d, options);}}}\n" +
                    "$('#" + toggleButtonId + "').find(':checkbox').on('change', \n" +
                    "function(){"+toggleFunctionName+"();});\n" +
                    toggleFunctionName+"();");


            sb.append("}");
            sb.append("\ntoggle_"+id+"();\n\n");
        }else{
            // Without toggling, all series are plotted at once, and the plot object is kept in a
            // variable named after the id.
            sb.append("\nvar " + id + " = $.plot('#"+id+"', [");
            sb.append(data);
            sb.append("], " + options + ");");
        }
        sb.append("});");
        return sb.toString();
    }

    @Override
    public LocalDateTime getCachedAt() {
        return cachedAt;
    }

    @Override
    public Integer getLimitMinutes() {
        return limitMinutes;
    }
}
