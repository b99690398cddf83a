package com.google.firebase.dynamiclinks;

public final class R {

  private R() {}

  public static final class attr {
    private attr() {}
  }

  public static final class color {
    private color() {}
  }

  public static final class dimen {
    private dimen() {}
  }

  public static final class drawable {
    private drawable() {}
  }

  public static final class id {
    private id() {}
  }

  public static final class integer {
    private integer() {}
  }

  public static final class layout {
    private layout() {}
  }

  public static final class raw {
    private raw() {}
  }

  public static final class string {
    private string() {}
  }

  public static final class style {
    private style() {}
  }

  public static final class styleable {
    public static final int[] a = {16843173, 16843551, 16844359, 2130968628, 2130969282};
    public static final int[] b = {2130969281, 2130969753};
    public static final int[] c = {16842931, 2130969294, 2130969295, 2130969296, 2130969345, 2130969355, 2130969356};
    public static final int[] d = {2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183};
    public static final int[] e = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969175, 2130969184, 2130969185, 2130969186, 2130969951};
    public static final int[] f = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] g = {16843173, 16844052};
    public static final int[] h = {2130968845, 2130969229, 2130969230};
    public static final int[] i = {2130968735, 2130968924, 2130969645};

    private styleable() {}
  }
}
