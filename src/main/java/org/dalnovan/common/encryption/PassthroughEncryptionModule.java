package org.dalnovan.common.encryption;

/**
 * An encryption module that leaves values as they are.
 */
public class PassthroughEncryptionModule implements EncryptionModule {

    @Override
    public String encrypt(String plainText) {
        // Returns the input unchanged, null included.
        return plainText;
    }

    @Override
    public String decrypt(String cipherText) {
        return cipherText;
    }
}
