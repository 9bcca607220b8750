package com.allanix.jtwx.me;

import androidx.lifecycle.ViewModel;

/**
 * ViewModel of the "Me" tab; MeFragment and CourseFragment obtain it from ViewModelProviders and keep
 * no state in it.
 */
public class MeViewModel extends ViewModel {
}
