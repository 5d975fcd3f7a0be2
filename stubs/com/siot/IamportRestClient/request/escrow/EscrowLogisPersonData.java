package com.siot.IamportRestClient.request.escrow;

/**
 * Stand-in for the Iamport REST client's escrow sender/receiver data (com.siot.IamportRestClient,
 * which no registry here serves); see stubs/README.md. Written from its caller,
 * IamportPaymentGatewayTransactionConfirmationServiceImpl, which builds it from an address's full
 * name, phone, one-line address and postal code.
 */
public class EscrowLogisPersonData {

    private final String name;
    private final String tel;
    private final String address;
    private final String postcode;

    public EscrowLogisPersonData(String name, String tel, String address, String postcode) {
        this.name = name;
        this.tel = tel;
        this.address = address;
        this.postcode = postcode;
    }

    @Override
    public String toString() {
        return "{name=" + name + ", tel=" + tel + ", address=" + address + ", postcode=" + postcode + "}";
    }
}
