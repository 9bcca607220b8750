package com.allanix.jtwx.bean;

import java.io.Serializable;

/**
 * 维吾尔语题库表 questionwy 的一行，仅作为 QuestionwyList 静态列表的元素类型出现，没有代码读取它的字段。
 */
public class Questionwy implements Serializable {
}
