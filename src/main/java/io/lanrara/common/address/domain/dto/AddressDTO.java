package io.lanrara.common.address.domain.dto;

public class AddressDTO {
}
