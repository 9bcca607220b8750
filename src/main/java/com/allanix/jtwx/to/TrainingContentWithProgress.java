/*
 * Serializable pair joining a TrainingProgram with its TrainingProgramProgress; both fields are
 * public and start null, so direct field access and the accessors reach the same references.
 */
package com.allanix.jtwx.to;

import java.io.Serializable;

public class TrainingContentWithProgress implements Serializable {
    public TrainingProgram program;
    public TrainingProgramProgress progress;

    public TrainingProgram getProgram() {
        return program;
    }

    public void setProgram(TrainingProgram program) {
        this.program = program;
    }

    public TrainingProgramProgress getProgress() {
        return progress;
    }

    public void setProgress(TrainingProgramProgress progress) {
        this.progress = progress;
    }
}
