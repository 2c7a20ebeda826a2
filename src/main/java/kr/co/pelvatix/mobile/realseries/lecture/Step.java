/*
 * Describes one lecture step: number, name, optional description, display flags and an ordered
 * list of factories for its contained fragments. StepFragment reads it from its arguments to fill
 * its header and to create one child fragment per factory, in list order.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Step implements Serializable {
    private static final long serialVersionUID = 1L;
    private int stepNo;
    private String stepName;
    private String stepDesc;
    /**
     * When set, StepFragment hides the number, name and description.
     */
    private boolean isOt;
    private List<FragmentFactory> stepChildList;
    /**
     * Starts true; StepFragment hides the divider when it is false and, in portrait, shows it only
     * when true.
     */
    private boolean hasDivideLine = true;
    private final String STEP_PREFIX = "Step ";

    public Step(int stepNo, String stepName) {
        this.stepNo = stepNo;
        this.stepName = stepName;
        stepChildList = new ArrayList<FragmentFactory>();
    }

    public Step(int stepNo, String stepName, String stepDesc) {
        this.stepNo = stepNo;
        this.stepName = stepName;
        this.stepDesc = stepDesc;
        stepChildList = new ArrayList<FragmentFactory>();
    }

    /**
     * Returns this so children can be chained; duplicate factories are kept, each giving its own
     * child fragment.
     */
    public Step addStepChild(FragmentFactory factory) {
        stepChildList.add(factory);
        return this;
    }

    public String getStep() {
        // For example, stepNo 3 gives "Step 3".
        return STEP_PREFIX + stepNo;
    }

    public List<FragmentFactory> getStepChildList() {
        // Returns the field itself, so changes through the list affect this step.
        return stepChildList;
    }

    public String getStepDesc() {
        return stepDesc;
    }

    public String getStepName() {
        return stepName;
    }

    public int getStepNo() {
        return stepNo;
    }

    public boolean hasDivideLine() {
        return hasDivideLine;
    }

    public boolean isOt() {
        return isOt;
    }

    public void setHasDivideLine(boolean hasDivideLine) {
        this.hasDivideLine = hasDivideLine;
    }

    public void setOt(boolean isOt) {
        this.isOt = isOt;
    }

    public void setStepDesc(String stepDesc) {
        this.stepDesc = stepDesc;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    public void setStepNo(int stepNo) {
        this.stepNo = stepNo;
    }

    @Override
    public String toString() {
        return "Step{" +
                "stepNo=" + stepNo +
                ", stepName='" + stepName + '\'' +
                ", stepDesc='" + stepDesc + '\'' +
                ", isOt=" + isOt +
                ", stepChildList=" + stepChildList +
                ", hasDivideLine=" + hasDivideLine +
                '}';
    }
}
