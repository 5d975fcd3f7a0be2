package io.lanrara.common.web.processor.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A variable that a template processor makes available to a template: its name and value.
 */
public class ModelVariableDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String name;
    protected Object value;

    public ModelVariableDTO(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    /**
     * A list of the one variable.
     */
    public static List<ModelVariableDTO> toList(String name, Object value) {
        // The list can be added to, so callers may append more variables.
        List<ModelVariableDTO> variables = new ArrayList<>();
        variables.add(new ModelVariableDTO(name, value));
        return variables;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
