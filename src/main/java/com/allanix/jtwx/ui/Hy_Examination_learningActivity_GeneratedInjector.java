/*
 * Declares the one method that supplies this activity's injected dependencies.
 */
package com.allanix.jtwx.ui;

public interface Hy_Examination_learningActivity_GeneratedInjector {
    void injectHy_Examination_learningActivity(Hy_Examination_learningActivity exam);
}
