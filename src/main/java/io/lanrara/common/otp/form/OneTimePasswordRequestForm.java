package io.lanrara.common.otp.form;

public class OneTimePasswordRequestForm {
}
