/*
 * Declares the method through which CollectionQuestionActivity receives its injected members.
 */
package com.allanix.jtwx.ui;

public interface CollectionQuestionActivity_GeneratedInjector {
  void injectCollectionQuestionActivity(CollectionQuestionActivity collectionQuestionActivity);
}
