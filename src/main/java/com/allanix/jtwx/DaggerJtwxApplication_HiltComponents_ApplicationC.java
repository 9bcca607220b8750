/*
 * Wires field injection for the app's activities and fragments through the Dagger/Hilt component
 * interfaces. The root component hands out builders for retained-activity and service components.
 * Each retained component hands out activity builders, and each activity component hands out
 * fragment and view builders. The Hilt runtime obtains a builder, passes in the Android object,
 * calls build, then calls a public inject method. That method forwards to a private helper, which
 * sets fields through the matching static MembersInjector call. The only values ever supplied are
 * a DBOpenHelper and a NormalRecyclerViewAdapter, built fresh from the activity on every request,
 * so no two injected objects share one.
 */
package com.allanix.jtwx;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.common.collect.ImmutableSet;
import com.allanix.jtwx.cancellation.CancellationAccountActivity;
import com.allanix.jtwx.home.HomeFragment;
import com.allanix.jtwx.home.HomeFragment_MembersInjector;
import com.allanix.jtwx.insurance.InsuranceOfPingAnActivity;
import com.allanix.jtwx.insurance.InsuranceOfPingAnActivity_MembersInjector;
import com.allanix.jtwx.insurance.PingAnIntroductionActivity;
import com.allanix.jtwx.llrQuestion.LlrQuestionActivity;
import com.allanix.jtwx.llrQuestion.LlrQuestionActivity_MembersInjector;
import com.allanix.jtwx.llrQuestion.LlrResultActivity;
import com.allanix.jtwx.llrQuestion.LlrResultActivity_MembersInjector;
import com.allanix.jtwx.me.HistoricalAchievementsActivity;
import com.allanix.jtwx.me.HistoricalAchievementsActivity_MembersInjector;
import com.allanix.jtwx.me.InformationActivity;
import com.allanix.jtwx.me.InformationActivity_MembersInjector;
import com.allanix.jtwx.me.LearningProgressActivity;
import com.allanix.jtwx.me.LearningProgressActivity_MembersInjector;
import com.allanix.jtwx.me.MeFragment;
import com.allanix.jtwx.me.MeFragment_MembersInjector;
import com.allanix.jtwx.me.NormalRecyclerViewAdapter;
import com.allanix.jtwx.me.StudyCardActivateRecordActivity;
import com.allanix.jtwx.me.StudyCardActivateRecordActivity_MembersInjector;
import com.allanix.jtwx.me.StudyCardActivateRecordEditActivity;
import com.allanix.jtwx.me.StudyCardActivateRecordEditActivity_MembersInjector;
import com.allanix.jtwx.me.UpdateIcon;
import com.allanix.jtwx.me.UpdateIcon_MembersInjector;
import com.allanix.jtwx.me.UpdatePasswordActivity;
import com.allanix.jtwx.me.UpdatePasswordActivity_MembersInjector;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar_MembersInjector;
import com.allanix.jtwx.mycourse.CourseFragment;
import com.allanix.jtwx.mycourse.CourseFragment_MembersInjector;
import com.allanix.jtwx.mycourse.list.CourseListActivity;
import com.allanix.jtwx.mycourse.list.CourseListActivity_MembersInjector;
import com.allanix.jtwx.notifications.NotificationsFragment;
import com.allanix.jtwx.notifications.NotificationsFragment_MembersInjector;
import com.allanix.jtwx.question.QuestionActivity;
import com.allanix.jtwx.question.QuestionActivity_MembersInjector;
import com.allanix.jtwx.question.ResultActivity;
import com.allanix.jtwx.question.ResultActivity_MembersInjector;
import com.allanix.jtwx.question.SafeResultActivity;
import com.allanix.jtwx.question.SafeResultActivity_MembersInjector;
import com.allanix.jtwx.ui.CollectionQuestionActivity;
import com.allanix.jtwx.ui.CollectionQuestionActivity_MembersInjector;
import com.allanix.jtwx.ui.ExternalCourseActivity;
import com.allanix.jtwx.ui.ExternalCourseActivity_MembersInjector;
import com.allanix.jtwx.ui.Hy_Examination_learningActivity;
import com.allanix.jtwx.ui.Hy_Examination_learningActivity_MembersInjector;
import com.allanix.jtwx.ui.ProgressDetailActivity;
import com.allanix.jtwx.ui.ProgressDetailActivity_MembersInjector;
import com.allanix.jtwx.ui.RandomPracticeActivity;
import com.allanix.jtwx.ui.RandomPracticeActivity_MembersInjector;
import com.allanix.jtwx.ui.SafeLearningSelectedActivity;
import com.allanix.jtwx.ui.SafeLearningSelectedActivity_MembersInjector;
import com.allanix.jtwx.ui.SafetylearningActivity;
import com.allanix.jtwx.ui.SafetylearningActivity_MembersInjector;
import com.allanix.jtwx.ui.SequentialExercisesActivity;
import com.allanix.jtwx.ui.SequentialExercisesActivity_MembersInjector;
import com.allanix.jtwx.ui.Study_Examination_learningActivity;
import com.allanix.jtwx.ui.Study_Examination_learningActivity_MembersInjector;
import com.allanix.jtwx.ui.WrongQuestionActivity;
import com.allanix.jtwx.ui.WrongQuestionActivity_MembersInjector;
import com.allanix.jtwx.ui.future.AddBankCardActivity;
import com.allanix.jtwx.ui.future.AddBankCardActivity_MembersInjector;
import com.allanix.jtwx.ui.future.ChooseCityActivity;
import com.allanix.jtwx.ui.future.ChooseCityActivity_MembersInjector;
import com.allanix.jtwx.ui.future.ChooseCompanyActivity;
import com.allanix.jtwx.ui.future.ChooseCompanyActivity_MembersInjector;
import com.allanix.jtwx.ui.future.CourseDetailActivity;
import com.allanix.jtwx.ui.future.CourseDetailActivity2;
import com.allanix.jtwx.ui.future.CourseDetailActivity2_MembersInjector;
import com.allanix.jtwx.ui.future.CourseDetailActivity_MembersInjector;
import com.allanix.jtwx.ui.future.InformationEditActivity;
import com.allanix.jtwx.ui.future.InformationEditActivity_MembersInjector;
import com.allanix.jtwx.ui.future.MyInvitationActivity;
import com.allanix.jtwx.ui.future.MyInvitationActivity_MembersInjector;
import com.allanix.jtwx.ui.future.OrderActivity;
import com.allanix.jtwx.ui.future.OrderActivity_MembersInjector;
import com.allanix.jtwx.ui.future.TaxiCourseDetailActivity;
import com.allanix.jtwx.ui.future.TaxiCourseDetailActivity_MembersInjector;
import com.allanix.jtwx.ui.future.VerifyCodeActivity;
import com.allanix.jtwx.ui.future.VerifyCodeActivity_MembersInjector;
import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.Preconditions;

import java.util.Set;

/**
 * Root component with no fields; all it does is create child builders, so nothing it hands out
 * shares state except the Activity later passed to an activity builder.
 */
public final class DaggerJtwxApplication_HiltComponents_ApplicationC extends JtwxApplication_HiltComponents.ApplicationC {
  /**
   * Private so that instances come only from Builder.build or create; the constructor takes no
   * dependencies because no binding here needs application-wide state.
   */
  private DaggerJtwxApplication_HiltComponents_ApplicationC() {

  }

  /**
   * Returns a new Builder each time; the builder keeps nothing, so calling build on it right away
   * is equivalent to create().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Shortcut for builder().build(); it needs no module, because the only module setter is ignored
   * anyway.
   */
  public static JtwxApplication_HiltComponents.ApplicationC create() {
    return new Builder().build();
  }

  /**
   * No members are set on the application object, so this call returns without touching its
   * argument.
   */
  @Override
  public void injectJtwxApplication(JtwxApplication jtwxApplication) {
  }

  /**
   * Each call gives a new builder, and each build from it yields a new stateless retained
   * component, so two activities never share one through this path.
   */
  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedCBuilder();
  }

  /**
   * Each call returns a new service builder; the service component it produces provides nothing.
   */
  @Override
  public ServiceComponentBuilder serviceComponentBuilder() {
    return new ServiceCBuilder();
  }

  /**
   * Root builder with no fields; build can be called in any state and never fails.
   */
  public static final class Builder {
    private Builder() {
    }

    /**
     * Kept for API shape only: a null argument throws from checkNotNull, and any non-null module
     * is dropped, since no binding here reads the application context.
     */
    @Deprecated
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Returns a new root component on every call; nothing is cached between builds.
     */
    public JtwxApplication_HiltComponents.ApplicationC build() {
      return new DaggerJtwxApplication_HiltComponents_ApplicationC();
    }
  }

  /**
   * Needs no inputs, so build can be called immediately and always succeeds.
   */
  private final class ActivityRetainedCBuilder implements JtwxApplication_HiltComponents.ActivityRetainedC.Builder {
    @Override
    public JtwxApplication_HiltComponents.ActivityRetainedC build() {
      // The new retained component has no fields, so building it has no side effects.
      return new ActivityRetainedCImpl();
    }
  }

  /**
   * Collects the Service only to satisfy the builder contract; the component built from it keeps
   * nothing.
   */
  private final class ServiceCBuilder implements JtwxApplication_HiltComponents.ServiceC.Builder {
    /**
     * Stays null until service() is called, and build checks it before use.
     */
    private Service service;

    @Override
    public ServiceCBuilder service(Service service) {
      // A null service is rejected here at once, rather than later at build.
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public JtwxApplication_HiltComponents.ServiceC build() {
      // Throws an IllegalStateException when service() was never called, so service(...) must come
      // before build().
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(service);
    }
  }

  /**
   * Retained component with no fields; its only job is to create activity builders.
   */
  private final class ActivityRetainedCImpl extends JtwxApplication_HiltComponents.ActivityRetainedC {
    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // A new builder per call, so each activity gets its own ActivityCImpl holding its own
      // Activity reference.
      return new ActivityCBuilder();
    }

    /**
     * Collects the Activity that every object this component builds will be constructed with.
     */
    private final class ActivityCBuilder implements JtwxApplication_HiltComponents.ActivityC.Builder {
      /**
       * Null until activity() is called; build refuses to proceed while it is still null.
       */
      private Activity activity;

      @Override
      public ActivityCBuilder activity(Activity activity) {
        // Null is rejected here, so a builder that got past this call always holds a real
        // activity.
        this.activity = Preconditions.checkNotNull(activity);
        return this;
      }

      @Override
      public JtwxApplication_HiltComponents.ActivityC build() {
        // Fails when activity() was never called, so the call order must be activity(...) then
        // build().
        Preconditions.checkBuilderRequirement(activity, Activity.class);
        return new ActivityCImpl(activity);
      }
    }

    /**
     * Per-activity component; the stored activity is the constructor argument for every
     * DBOpenHelper and NormalRecyclerViewAdapter made here, including those for the fragments it
     * hosts.
     */
    private final class ActivityCImpl extends JtwxApplication_HiltComponents.ActivityC {
      /**
       * The context for all objects this component builds; it is set once in the constructor and
       * never replaced.
       */
      private final Activity activity;

      private ActivityCImpl(Activity activityParam) {
        this.activity = activityParam;
      }

      /**
       * Like every other public inject method here that has a body, this one forwards to a private
       * helper that sets the fields and returns the instance; the returned value is dropped here.
       */
      @Override
      public void injectMainActivity(MainActivity mainActivity) {
        injectMainActivity2(mainActivity);
      }

      @Override
      public void injectInsuranceOfPingAnActivity(InsuranceOfPingAnActivity insuranceOfPingAnActivity) {
        injectInsuranceOfPingAnActivity2(insuranceOfPingAnActivity);
      }

      @Override
      public void injectLlrQuestionActivity(LlrQuestionActivity llrQuestionActivity) {
        injectLlrQuestionActivity2(llrQuestionActivity);
      }

      /**
       * Same forwarding pattern; each call sets a new DBOpenHelper on the result screen.
       */
      @Override
      public void injectLlrResultActivity(LlrResultActivity llrResultActivity) {
        injectLlrResultActivity2(llrResultActivity);
      }

      /**
       * The helper for this screen sets two members, a DBOpenHelper and a
       * NormalRecyclerViewAdapter, not just one.
       */
      @Override
      public void injectHistoricalAchievementsActivity(HistoricalAchievementsActivity historicalAchievementsActivity) {
        injectHistoricalAchievementsActivity2(historicalAchievementsActivity);
      }

      @Override
      public void injectInformationActivity(InformationActivity informationActivity) {
        injectInformationActivity2(informationActivity);
      }

      @Override
      public void injectLearningProgressActivity(LearningProgressActivity learningProgressActivity) {
        injectLearningProgressActivity2(learningProgressActivity);
      }

      /**
       * This screen also receives both a DBOpenHelper and an adapter through its private helper.
       */
      @Override
      public void injectStudyCardActivateRecordActivity(StudyCardActivateRecordActivity studyCardActivateRecordActivity) {
        injectStudyCardActivateRecordActivity2(studyCardActivateRecordActivity);
      }

      /**
       * Like the record screen above, this one receives both a DBOpenHelper and an adapter.
       */
      @Override
      public void injectStudyCardActivateRecordEditActivity(StudyCardActivateRecordEditActivity studyCardActivateRecordEditActivity) {
        injectStudyCardActivateRecordEditActivity2(studyCardActivateRecordEditActivity);
      }

      @Override
      public void injectUpdateIcon(UpdateIcon updateIcon) {
        injectUpdateIcon2(updateIcon);
      }

      @Override
      public void injectUpdatePasswordActivity(UpdatePasswordActivity updatePasswordActivity) {
        injectUpdatePasswordActivity2(updatePasswordActivity);
      }

      @Override
      public void injectActivityNavigationBar(ActivityNavigationBar activityNavigationBar) {
        injectActivityNavigationBar2(activityNavigationBar);
      }

      @Override
      public void injectCourseListActivity(CourseListActivity courseListActivity) {
        injectCourseListActivity2(courseListActivity);
      }

      @Override
      public void injectQuestionActivity(QuestionActivity questionActivity) {
        injectQuestionActivity2(questionActivity);
      }

      @Override
      public void injectResultActivity(ResultActivity resultActivity) {
        injectResultActivity2(resultActivity);
      }

      @Override
      public void injectSafeResultActivity(SafeResultActivity safeResultActivity) {
        injectSafeResultActivity2(safeResultActivity);
      }

      @Override
      public void injectCollectionQuestionActivity(CollectionQuestionActivity collectionQuestionActivity) {
        injectCollectionQuestionActivity2(collectionQuestionActivity);
      }

      @Override
      public void injectExternalCourseActivity(ExternalCourseActivity externalCourseActivity) {
        injectExternalCourseActivity2(externalCourseActivity);
      }

      @Override
      public void injectHy_Examination_learningActivity(
          Hy_Examination_learningActivity hy_Examination_learningActivity) {
        injectHy_Examination_learningActivity2(hy_Examination_learningActivity);
      }

      @Override
      public void injectProgressDetailActivity(ProgressDetailActivity progressDetailActivity) {
        injectProgressDetailActivity2(progressDetailActivity);
      }

      @Override
      public void injectRandomPracticeActivity(RandomPracticeActivity randomPracticeActivity) {
        injectRandomPracticeActivity2(randomPracticeActivity);
      }

      @Override
      public void injectSafeLearningSelectedActivity(
          SafeLearningSelectedActivity safeLearningSelectedActivity) {
        injectSafeLearningSelectedActivity2(safeLearningSelectedActivity);
      }

      @Override
      public void injectSafetylearningActivity(SafetylearningActivity safetylearningActivity) {
        injectSafetylearningActivity2(safetylearningActivity);
      }

      @Override
      public void injectSequentialExercisesActivity(
          SequentialExercisesActivity sequentialExercisesActivity) {
        injectSequentialExercisesActivity2(sequentialExercisesActivity);
      }

      @Override
      public void injectStudy_Examination_learningActivity(
          Study_Examination_learningActivity study_Examination_learningActivity) {
        injectStudy_Examination_learningActivity2(study_Examination_learningActivity);
      }

      @Override
      public void injectWrongQuestionActivity(WrongQuestionActivity wrongQuestionActivity) {
        injectWrongQuestionActivity2(wrongQuestionActivity);
      }

      @Override
      public void injectAddBankCardActivity(AddBankCardActivity addBankCardActivity) {
        injectAddBankCardActivity2(addBankCardActivity);
      }

      @Override
      public void injectChooseCityActivity(ChooseCityActivity chooseCityActivity) {
        injectChooseCityActivity2(chooseCityActivity);
      }

      @Override
      public void injectChooseCompanyActivity(ChooseCompanyActivity chooseCompanyActivity) {
        injectChooseCompanyActivity2(chooseCompanyActivity);
      }

      /**
       * The public name injectCourseDetailActivity2 is taken by this overload for
       * CourseDetailActivity2, so its private helper is named injectCourseDetailActivity22. That
       * in turn is why the plain CourseDetailActivity below uses injectCourseDetailActivity3
       * instead of injectCourseDetailActivity2.
       */
      @Override
      public void injectCourseDetailActivity2(CourseDetailActivity2 courseDetailActivity2) {
        injectCourseDetailActivity22(courseDetailActivity2);
      }

      /**
       * Forwards to injectCourseDetailActivity3, since the name injectCourseDetailActivity2
       * already belongs to the public overload above; renaming either one would make the two
       * clash.
       */
      @Override
      public void injectCourseDetailActivity(CourseDetailActivity courseDetailActivity) {
        injectCourseDetailActivity3(courseDetailActivity);
      }

      @Override
      public void injectInformationEditActivity(InformationEditActivity informationEditActivity) {
        injectInformationEditActivity2(informationEditActivity);
      }

      @Override
      public void injectMyInvitationActivity(MyInvitationActivity myInvitationActivity) {
        injectMyInvitationActivity2(myInvitationActivity);
      }

      @Override
      public void injectOrderActivity(OrderActivity orderActivity) {
        injectOrderActivity2(orderActivity);
      }

      @Override
      public void injectTaxiCourseDetailActivity(TaxiCourseDetailActivity taxiCourseDetailActivity) {
        injectTaxiCourseDetailActivity2(taxiCourseDetailActivity);
      }

      @Override
      public void injectVerifyCodeActivity(VerifyCodeActivity verifyCodeActivity) {
        injectVerifyCodeActivity2(verifyCodeActivity);
      }

      /**
       * Nothing is injected into this activity; the method returns without changing it.
       */
      @Override
      public void injectCancellationAccountActivity(
          CancellationAccountActivity cancellationAccountActivity) {
      }

      /**
       * Likewise empty: this activity receives no members.
       */
      @Override
      public void injectPingAnIntroductionActivity(
          PingAnIntroductionActivity pingAnIntroductionActivity) {
      }

      /**
       * Each call yields a new fragment builder whose component reads from this activity
       * component, so fragment dependencies are built from the hosting activity.
       */
      @Override
      public FragmentComponentBuilder fragmentComponentBuilder() {
        return new FragmentCBuilder();
      }

      /**
       * Each call yields a new view builder; the resulting component provides nothing.
       */
      @Override
      public ViewComponentBuilder viewComponentBuilder() {
        return new ViewCBuilder();
      }

      /**
       * Returns an empty immutable set, so this activity component adds no ViewModel factories.
       */
      @Override
      public Set<ViewModelProvider.Factory> getActivityViewModelFactory() {
        return ImmutableSet.<ViewModelProvider.Factory>of();
      }

      /**
       * Sets the DBOpenHelper field through the static MembersInjector; each call builds a new
       * helper, so re-injecting the same activity replaces the previous one.
       */
      private MainActivity injectMainActivity2(MainActivity instance) {
        MainActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private InsuranceOfPingAnActivity injectInsuranceOfPingAnActivity2(
          InsuranceOfPingAnActivity instance) {
        InsuranceOfPingAnActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private LlrQuestionActivity injectLlrQuestionActivity2(LlrQuestionActivity instance) {
        LlrQuestionActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private LlrResultActivity injectLlrResultActivity2(LlrResultActivity instance) {
        LlrResultActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private HistoricalAchievementsActivity injectHistoricalAchievementsActivity2(
          HistoricalAchievementsActivity instance) {
        // The DBOpenHelper is set first and the adapter second; the two are separate objects, each
        // built from the same activity.
        HistoricalAchievementsActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        // Gets its own new adapter; no other screen shares this instance.
        HistoricalAchievementsActivity_MembersInjector.injectNormalRecyclerViewAdapter(instance, getNormalRecyclerViewAdapter());
        return instance;
      }

      private InformationActivity injectInformationActivity2(InformationActivity instance) {
        InformationActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private LearningProgressActivity injectLearningProgressActivity2(
          LearningProgressActivity instance) {
        LearningProgressActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private StudyCardActivateRecordActivity injectStudyCardActivateRecordActivity2(
          StudyCardActivateRecordActivity instance) {
        // Same two-step injection as the achievements screen: helper first, then a fresh adapter.
        StudyCardActivateRecordActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        StudyCardActivateRecordActivity_MembersInjector.injectNormalRecyclerViewAdapter(instance, getNormalRecyclerViewAdapter());
        return instance;
      }

      private StudyCardActivateRecordEditActivity injectStudyCardActivateRecordEditActivity2(
          StudyCardActivateRecordEditActivity instance) {
        // Helper, then adapter, both new and both built from this component's activity.
        StudyCardActivateRecordEditActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        StudyCardActivateRecordEditActivity_MembersInjector.injectNormalRecyclerViewAdapter(instance, getNormalRecyclerViewAdapter());
        return instance;
      }

      private UpdateIcon injectUpdateIcon2(UpdateIcon instance) {
        UpdateIcon_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private UpdatePasswordActivity injectUpdatePasswordActivity2(UpdatePasswordActivity instance) {
        UpdatePasswordActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private ActivityNavigationBar injectActivityNavigationBar2(ActivityNavigationBar instance) {
        ActivityNavigationBar_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private CourseListActivity injectCourseListActivity2(CourseListActivity instance) {
        CourseListActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private QuestionActivity injectQuestionActivity2(QuestionActivity instance) {
        QuestionActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private ResultActivity injectResultActivity2(ResultActivity instance) {
        ResultActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private SafeResultActivity injectSafeResultActivity2(SafeResultActivity instance) {
        SafeResultActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private CollectionQuestionActivity injectCollectionQuestionActivity2(
          CollectionQuestionActivity instance) {
        CollectionQuestionActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private ExternalCourseActivity injectExternalCourseActivity2(ExternalCourseActivity instance) {
        ExternalCourseActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private Hy_Examination_learningActivity injectHy_Examination_learningActivity2(
          Hy_Examination_learningActivity instance) {
        Hy_Examination_learningActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private ProgressDetailActivity injectProgressDetailActivity2(ProgressDetailActivity instance) {
        ProgressDetailActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private RandomPracticeActivity injectRandomPracticeActivity2(RandomPracticeActivity instance) {
        RandomPracticeActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private SafeLearningSelectedActivity injectSafeLearningSelectedActivity2(
          SafeLearningSelectedActivity instance) {
        SafeLearningSelectedActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private SafetylearningActivity injectSafetylearningActivity2(SafetylearningActivity instance) {
        SafetylearningActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private SequentialExercisesActivity injectSequentialExercisesActivity2(
          SequentialExercisesActivity instance) {
        SequentialExercisesActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private Study_Examination_learningActivity injectStudy_Examination_learningActivity2(
          Study_Examination_learningActivity instance) {
        Study_Examination_learningActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private WrongQuestionActivity injectWrongQuestionActivity2(WrongQuestionActivity instance) {
        WrongQuestionActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private AddBankCardActivity injectAddBankCardActivity2(AddBankCardActivity instance) {
        AddBankCardActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private ChooseCityActivity injectChooseCityActivity2(ChooseCityActivity instance) {
        ChooseCityActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private ChooseCompanyActivity injectChooseCompanyActivity2(ChooseCompanyActivity instance) {
        ChooseCompanyActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      /**
       * Private helper for CourseDetailActivity2; the extra 2 in the name only avoids clashing
       * with the public injectCourseDetailActivity2.
       */
      private CourseDetailActivity2 injectCourseDetailActivity22(CourseDetailActivity2 instance) {
        CourseDetailActivity2_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      /**
       * Private helper for the plain CourseDetailActivity; the suffix 3 is used because
       * injectCourseDetailActivity2 is already taken.
       */
      private CourseDetailActivity injectCourseDetailActivity3(CourseDetailActivity instance) {
        CourseDetailActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private InformationEditActivity injectInformationEditActivity2(
          InformationEditActivity instance) {
        InformationEditActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private MyInvitationActivity injectMyInvitationActivity2(MyInvitationActivity instance) {
        MyInvitationActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private OrderActivity injectOrderActivity2(OrderActivity instance) {
        OrderActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private TaxiCourseDetailActivity injectTaxiCourseDetailActivity2(
          TaxiCourseDetailActivity instance) {
        TaxiCourseDetailActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      private VerifyCodeActivity injectVerifyCodeActivity2(VerifyCodeActivity instance) {
        VerifyCodeActivity_MembersInjector.injectMDBOpenHelper(instance, getDBOpenHelper());
        return instance;
      }

      /**
       * Unscoped factory: every call constructs a new DBOpenHelper from the stored activity. For
       * example, MainActivity plus a hosted HomeFragment end up with two distinct helpers built
       * from the same Activity. Sharing one would need a field cached here.
       */
      private DBOpenHelper getDBOpenHelper() {
        return new DBOpenHelper(activity);
      }

      /**
       * Unscoped like the helper factory: each of the three activities that take an adapter gets
       * its own NormalRecyclerViewAdapter, built from this component's activity.
       */
      private NormalRecyclerViewAdapter getNormalRecyclerViewAdapter() {
        return new NormalRecyclerViewAdapter(activity);
      }

      /**
       * View component that keeps no state; the view passed in is discarded after the builder's
       * null check.
       */
      private final class ViewCImpl extends JtwxApplication_HiltComponents.ViewC {
        private ViewCImpl(View viewParam) {

        }
      }

      /**
       * Collects the View; it must be set before build, though the component built from it ignores
       * it.
       */
      private final class ViewCBuilder implements JtwxApplication_HiltComponents.ViewC.Builder {
        private View view;

        @Override
        public ViewCBuilder view(View view) {
          // Rejects a null view right away.
          this.view = Preconditions.checkNotNull(view);
          return this;
        }

        @Override
        public JtwxApplication_HiltComponents.ViewC build() {
          // Fails if view() was never called, so view(...) must precede build().
          Preconditions.checkBuilderRequirement(view, View.class);
          return new ViewCImpl(view);
        }
      }

      /**
       * Fragment component that keeps no reference to its fragment; everything it injects is built
       * through the enclosing ActivityCImpl, using that activity as the context.
       */
      private final class FragmentCImpl extends JtwxApplication_HiltComponents.FragmentC {
        private FragmentCImpl(Fragment fragmentParam) {

        }

        /**
         * Forwards to the private helper, which sets the fragment's DBOpenHelper.
         */
        @Override
        public void injectHomeFragment(HomeFragment homeFragment) {
          injectHomeFragment2(homeFragment);
        }

        @Override
        public void injectMeFragment(MeFragment meFragment) {
          injectMeFragment2(meFragment);
        }

        @Override
        public void injectCourseFragment(CourseFragment courseFragment) {
          injectCourseFragment2(courseFragment);
        }

        @Override
        public void injectNotificationsFragment(NotificationsFragment notificationsFragment) {
          injectNotificationsFragment2(notificationsFragment);
        }

        /**
         * Empty immutable set: no ViewModel factories are added at fragment level.
         */
        @Override
        public Set<ViewModelProvider.Factory> getFragmentViewModelFactory() {
          return ImmutableSet.<ViewModelProvider.Factory>of();
        }

        /**
         * New builder per call; the component it yields provides nothing.
         */
        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
          return new ViewWithFragmentCBuilder();
        }

        /**
         * The helper is built from the hosting activity through ActivityCImpl.this, not from the
         * fragment, and it is a new instance, separate from the activity's own.
         */
        private HomeFragment injectHomeFragment2(HomeFragment instance) {
          HomeFragment_MembersInjector.injectMDBOpenHelper(instance, ActivityCImpl.this.getDBOpenHelper());
          return instance;
        }

        /**
         * Same pattern: a new DBOpenHelper built from the host activity.
         */
        private MeFragment injectMeFragment2(MeFragment instance) {
          MeFragment_MembersInjector.injectMDBOpenHelper(instance, ActivityCImpl.this.getDBOpenHelper());
          return instance;
        }

        /**
         * A new helper per injection, with the host activity as its context.
         */
        private CourseFragment injectCourseFragment2(CourseFragment instance) {
          CourseFragment_MembersInjector.injectMDBOpenHelper(instance, ActivityCImpl.this.getDBOpenHelper());
          return instance;
        }

        /**
         * Same pattern as the other fragments: a new helper built from the host activity.
         */
        private NotificationsFragment injectNotificationsFragment2(NotificationsFragment instance) {
          NotificationsFragment_MembersInjector.injectMDBOpenHelper(instance, ActivityCImpl.this.getDBOpenHelper());
          return instance;
        }

        /**
         * View-in-fragment component with no state; its constructor argument is ignored.
         */
        private final class ViewWithFragmentCImpl extends JtwxApplication_HiltComponents.ViewWithFragmentC {
          private ViewWithFragmentCImpl(View viewParam) {

          }
        }

        /**
         * Collects the View only to satisfy the builder contract.
         */
        private final class ViewWithFragmentCBuilder implements JtwxApplication_HiltComponents.ViewWithFragmentC.Builder {
          private View view;

          @Override
          public ViewWithFragmentCBuilder view(View view) {
            // Null is rejected at the setter.
            this.view = Preconditions.checkNotNull(view);
            return this;
          }

          @Override
          public JtwxApplication_HiltComponents.ViewWithFragmentC build() {
            // Fails when view() was never called before build().
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewWithFragmentCImpl(view);
          }
        }
      }

      /**
       * Collects the Fragment; FragmentCImpl accepts it but stores nothing from it.
       */
      private final class FragmentCBuilder implements JtwxApplication_HiltComponents.FragmentC.Builder {
        private Fragment fragment;

        @Override
        public FragmentCBuilder fragment(Fragment fragment) {
          // Rejects a null fragment at once.
          this.fragment = Preconditions.checkNotNull(fragment);
          return this;
        }

        @Override
        public JtwxApplication_HiltComponents.FragmentC build() {
          // Fails if fragment() was never called, so fragment(...) must come before build().
          Preconditions.checkBuilderRequirement(fragment, Fragment.class);
          return new FragmentCImpl(fragment);
        }
      }
    }
  }

  /**
   * Service component with no bindings; the Service passed in is neither stored nor used.
   */
  private final class ServiceCImpl extends JtwxApplication_HiltComponents.ServiceC {
    private ServiceCImpl(Service serviceParam) {

    }
  }
}
