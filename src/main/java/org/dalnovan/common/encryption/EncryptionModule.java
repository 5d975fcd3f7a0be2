package org.dalnovan.common.encryption;

/**
 * Encrypts and decrypts sensitive values.
 */
public interface EncryptionModule {

    String encrypt(String plainText);

    /**
     * decrypt(encrypt(x)) must give back x.
     */
    String decrypt(String cipherText);
}
