/*
 * Fills the activity's DBOpenHelper field. injectMembers asks the Provider for a helper each time
 * it runs and hands that helper to the static setter, so each injection gets whatever instance the
 * Provider returns then.
 */
package com.allanix.jtwx.ui;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Hy_Examination_learningActivity_MembersInjector implements MembersInjector<Hy_Examination_learningActivity> {
    private final Provider<DBOpenHelper> mDBOpenHelperProvider;

    public Hy_Examination_learningActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
        this.mDBOpenHelperProvider = mDBOpenHelperProvider;
    }

    public static MembersInjector<Hy_Examination_learningActivity> create(Provider<DBOpenHelper> mDBOpenHelperProvider) {
        return new Hy_Examination_learningActivity_MembersInjector(mDBOpenHelperProvider);
    }

    @Override
    public void injectMembers(Hy_Examination_learningActivity instance) {
        injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
    }

    /**
     * Writes the field directly, which works because the field is package-private and this class
     * is in the same package.
     */
    public static void injectMDBOpenHelper(Hy_Examination_learningActivity instance, DBOpenHelper mDBOpenHelper) {
        instance.mDBOpenHelper = mDBOpenHelper;
    }
}
